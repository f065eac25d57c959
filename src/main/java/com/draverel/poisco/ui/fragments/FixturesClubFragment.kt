/*
 * Shows one club's fixtures in a grid and opens a match screen, behind an interstitial, when a
 * match is tapped. newInstance stores the club and extend name as arguments, and onCreate reads
 * them back. onCreateView builds the views once and starts the first load, whose result setData
 * puts into a new adapter. Scrolling to the end appends further pages, using the adapter's last
 * match as the cursor. The isLoadingData flag and the adapter's isLoading flag keep loads from
 * overlapping, while a Handler loop started in onResume and stopped in onPause refreshes scores
 * once a minute.
 */
package com.draverel.poisco.ui.fragments

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import app.api.LiveScoreCallback
import app.api.LiveScoreLoader
import app.api.MatchFixtureLoader
import app.api2.LiveScoreApi
import network.PremierScoreClient
import com.facebook.shimmer.ShimmerFrameLayout
import com.draverel.poisco.AnimationActivity
import com.draverel.poisco.InformationActivity
import com.draverel.poisco.MatchLiveActivity
import com.draverel.poisco.R
import com.draverel.poisco.models.Club
import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.User
import com.draverel.poisco.ui.adapters.FixturesClubBaseAdapter
import databinding.FragmentFixturesClubBinding
import databinding.LayoutNoResultBinding
import databinding.LayoutNotifyBinding
import listeners.MatchActionListener

/**
 * Receives the adapter's match callbacks through MatchActionListener and the two retry buttons'
 * clicks through View.OnClickListener.
 */
class FixturesClubFragment : BaseFragment(), MatchActionListener, View.OnClickListener {
    /**
     * Built on the first onCreateView and kept afterwards, so later onCreateView calls skip all
     * setup and return the same root.
     */
    private var binding: FragmentFixturesClubBinding? = null
    /**
     * Set by the first-page listener's onPreload and cleared by its success or failure reply.
     */
    private var isLoadingData = false
    private var club: Club? = null
    /**
     * Written by the scroll listener on each downward scroll: pastVisibleItems is the first
     * visible position, and the other two are the attached child count and the adapter's item
     * count.
     */
    var pastVisibleItems = 0
    var totalItemCount = 0
    var visibleItemCount = 0

    /**
     * Null until the first successful load and replaced on every later one, so score polling,
     * paging and firstMatchNotFinished do nothing before then.
     */
    private var fixturesAdapter: FixturesClubBaseAdapter? = null
    private var gridLayoutManagerFixtures: GridLayoutManager? = null
    private var extendName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // API 33 and above use the type-checked getParcelable; older levels use the untyped
            // overload. club stays null if the argument was never put.
            club = if (Build.VERSION.SDK_INT >= 33) {
                requireArguments().getParcelable(ARG_CLUB, Club::class.java)
            } else {
                requireArguments().getParcelable<Club>(ARG_CLUB)
            }
            // getString with a default gives an empty name both when the key is absent and when
            // newInstance stored a null.
            extendName = requireArguments().getString(ARG_EXTEND_NAME, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (binding == null) {
            // Bind the views of fragment_fixtures_club, failing on any missing child view
            val view = inflater.inflate(R.layout.fragment_fixtures_club, container, false)
            // The layout root must be a ConstraintLayout, otherwise this cast throws.
            val root = view as ConstraintLayout
            val errorLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_error_load_data)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.layout_error_load_data)
                )
            val noResultView = ViewBindings.findChildViewById<View>(view, R.id.layout_no_result)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.layout_no_result)
                )
            // The included layouts get their own bindings, so their retry buttons can be reached
            // as layoutNoResult.btnRetry and layoutNotify.btnRetry.
            val layoutNoResult = LayoutNoResultBinding.bind(noResultView)
            val notifyView = ViewBindings.findChildViewById<View>(view, R.id.layout_notify)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.layout_notify)
                )
            val layoutNotify = LayoutNotifyBinding.bind(notifyView)
            val layoutParentNoResult = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_parent_no_result)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.layout_parent_no_result)
                )
            val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.refresh_layout)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.refresh_layout)
                )
            val rvFixtures = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_fixtures)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.rv_fixtures)
                )
            val shimmerLayout = ViewBindings.findChildViewById<ShimmerFrameLayout>(view, R.id.shimmer_layout)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.shimmer_layout)
                )
            // Arguments are positional and must follow the order of the binding's constructor
            // parameters.
            binding = FragmentFixturesClubBinding(
                root,
                errorLayout,
                layoutNoResult,
                layoutNotify,
                layoutParentNoResult,
                refreshLayout,
                rvFixtures,
                shimmerLayout
            )
            // Without a context, no layout manager, listeners or first load are set up, but the
            // root is still returned.
            if (context != null) {
                // The span count comes from an integer resource, so it can differ between resource
                // qualifiers.
                gridLayoutManagerFixtures = GridLayoutManager(
                    context,
                    requireContext().resources.getInteger(R.integer.number_fixtures_span_column)
                )
                binding!!.rvFixtures.layoutManager = gridLayoutManagerFixtures
                binding!!.rvFixtures.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Only downward scrolls are checked, and only once an adapter exists.
                        if (fixturesAdapter != null && dy > 0) {
                            visibleItemCount = gridLayoutManagerFixtures!!.childCount
                            totalItemCount = gridLayoutManagerFixtures!!.itemCount
                            pastVisibleItems = gridLayoutManagerFixtures!!
                                .findFirstVisibleItemPosition()
                            if (!fixturesAdapter!!.isLoading) {
                                // For example, with 10 items attached, the first visible at
                                // position 30, and 40 items in total, 10 + 30 >= 40 and the next
                                // page is requested.
                                if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                                    // The next-page listener's onPreload sets the flag and its
                                    // reply clears it; loadMoreFixtures itself returns early while
                                    // isLoadingData is set.
                                    loadMoreFixtures()
                                }
                            }
                        }
                    }
                })
                // A pull-to-refresh reloads without the shimmer, so the current list stays visible
                // while the new page loads.
                binding!!.refreshLayout.setOnRefreshListener { loadData(false) }
                binding!!.refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
                )
                binding!!.layoutNotify.btnRetry.setOnClickListener(this)
                binding!!.layoutNoResult.btnRetry.setOnClickListener(this)
                // The no-result retry button starts hidden, and nothing in this class shows it
                // again.
                binding!!.layoutNoResult.btnRetry.visibility = View.GONE
                // The first load shows the shimmer in place of the content.
                loadData(true)
                requestGDRP()
            }
        }
        return binding!!.root
    }

    /**
     * Supplies this screen's ad unit id to the BaseFragment interstitial loader.
     */
    override fun initInterstitial() {
        val adUnitId = getString(R.string.interstitial_ad_unit_id_club_fixtures)
        loadInterstitialAd(adUnitId)
    }

    override fun onAlarm(match: Match) {}
    /**
     * A match that allows live view opens MatchLiveActivity with the extra true flag. Otherwise a
     * null or empty animation opens InformationActivity, and any other value opens
     * AnimationActivity.
     */
    override fun onMatchDetail(match: Match) {
        if (match.isAllowLive) {
            if (context != null) {
                val intent = Intent(context, MatchLiveActivity::class.java)
                // Each match screen receives the match as a Bundle under the "ARG_MATCH" key.
                intent.putExtra("ARG_MATCH", match.toBundle())
                showInterstitial(intent, true)
            }
        } else {
            val intent: Intent
            if (match.animation == null || match.animation!!.isEmpty()) {
                intent = Intent(context, InformationActivity::class.java)
            } else {
                intent = Intent(context, AnimationActivity::class.java)
            }
            intent.putExtra("ARG_MATCH", match.toBundle())
            showInterstitial(intent)
        }
    }

    override fun onAnimation(match: Match) {
        if (context != null) {
            val intent = Intent(context, AnimationActivity::class.java)
            intent.putExtra("ARG_MATCH", match.toBundle())
            showInterstitial(intent)
        }
    }

    override fun onInformation(match: Match) {
        if (context != null) {
            val intent = Intent(context, InformationActivity::class.java)
            intent.putExtra("ARG_MATCH", match.toBundle())
            showInterstitial(intent)
        }
    }

    fun onLoadMore(match: Match) {}
    override fun onClick(view: View) {
        // Compares view identities, so only the two retry buttons trigger a full reload, and any
        // other view is ignored.
        if (view === binding!!.layoutNotify.btnRetry || view === binding!!.layoutNoResult.btnRetry) {
            loadData(true)
        }
    }

    /**
     * Requests the first page with a null cursor. isShowLoading decides whether the shimmer
     * replaces the content or the current list stays on screen.
     */
    fun loadData(isShowLoading: Boolean) {
        if (context != null) {
            MatchFixtureLoader.loadClubFixtures(requireContext(), club, null, extendName,
                object : MatchFixtureLoader.MatchFixtureListener {
                    override fun onPreload() {
                        isLoadingData = true
                        if (isShowLoading) {
                            binding!!.shimmerLayout.visibility = View.VISIBLE
                            binding!!.errorLayout.visibility = View.GONE
                            binding!!.refreshLayout.visibility = View.GONE
                            binding!!.layoutParentNoResult.visibility = View.GONE
                            binding!!.shimmerLayout.startShimmer()
                        } else {
                            binding!!.shimmerLayout.stopShimmer()
                            binding!!.shimmerLayout.visibility = View.GONE
                            binding!!.errorLayout.visibility = View.GONE
                            binding!!.refreshLayout.visibility = View.VISIBLE
                            binding!!.layoutParentNoResult.visibility = View.GONE
                        }
                    }

                    // Hides the shimmer, error and no-result layouts, then replaces the adapter
                    // through setData, so any pages appended earlier are dropped.
                    override fun onSuccess(listMatch: List<Match>) {
                        binding!!.shimmerLayout.stopShimmer()
                        if (binding != null) {
                            binding!!.refreshLayout.isRefreshing = false
                        }
                        binding!!.shimmerLayout.visibility = View.GONE
                        binding!!.errorLayout.visibility = View.GONE
                        binding!!.refreshLayout.visibility = View.VISIBLE
                        binding!!.layoutParentNoResult.visibility = View.GONE
                        isLoadingData = false
                        binding!!.refreshLayout.isRefreshing = false
                        setData(listMatch)
                    }

                    override fun onLoadFail() {
                        isLoadingData = false
                        // Reads the refresh layout only when binding is non-null, so the spinner
                        // is stopped only when the views exist.
                        val refreshLayout = if (binding != null) binding!!.refreshLayout else null
                        if (refreshLayout != null) refreshLayout.isRefreshing = false
                        // The error layout is shown for a full load, online or not. After a
                        // pull-to-refresh the current views stay, apart from the refresh spinner.
                        if (isShowLoading) {
                            binding!!.shimmerLayout.visibility = View.GONE
                            binding!!.errorLayout.visibility = View.VISIBLE
                            binding!!.refreshLayout.visibility = View.GONE
                            binding!!.layoutParentNoResult.visibility = View.GONE
                        }
                    }
                })
        }
    }

    /**
     * Fetches the page that follows the adapter's last match. It does nothing while a first-page
     * load is running, or when there is no adapter or no last match.
     */
    fun loadMoreFixtures() {
        if (context != null) {
            if (isLoadingData) {
                return
            }
            val lastMatch = if (fixturesAdapter != null) fixturesAdapter!!.getLastMatch() else null
            if (lastMatch != null) {
                // The page goes to the adapter that asked for it, even if a refresh replaces it.
                val adapter = fixturesAdapter!!
                MatchFixtureLoader.loadClubFixtures(
                    requireContext(),
                    club,
                    lastMatch,
                    extendName,
                    object : MatchFixtureLoader.MatchFixtureListener {
                        override fun onPreload() {
                            // Setting isLoading blocks the scroll listener from asking again, and
                            // the null entry is a placeholder that both replies remove.
                            adapter.isLoading = true
                            adapter.addMatch(null)
                        }

                        override fun onSuccess(listMatch: List<Match>) {
                            if (binding != null) {
                                binding!!.refreshLayout.isRefreshing = false
                            }
                            // The placeholder is removed before the new matches are appended, so
                            // it never ends up between pages.
                            adapter.isLoading = false
                            adapter.removeLoadItem()
                            adapter.addMatches(
                                listMatch
                            )
                        }

                        override fun onLoadFail() {
                            // On failure, the placeholder is removed and paging unblocked, so a
                            // later scroll can retry the same cursor.
                            adapter.isLoading = false
                            adapter.removeLoadItem()
                            if (binding != null) {
                                binding!!.refreshLayout.isRefreshing = false
                            }
                        }
                    })
            }
        }
    }

    /**
     * Always builds a fresh adapter, then registers this fragment for its match callbacks. An
     * empty list shows only the no-result layout, and a non-empty one shows only the list.
     */
    fun setData(listMatch: List<Match>) {
        fixturesAdapter = FixturesClubBaseAdapter(
            requireContext(), listMatch
        )
        binding!!.rvFixtures.adapter = fixturesAdapter
        fixturesAdapter!!.setOnMatchListener(this)
        if (fixturesAdapter!!.itemCount > 0) {
            binding!!.layoutParentNoResult.visibility = View.GONE
            binding!!.shimmerLayout.visibility = View.GONE
            binding!!.errorLayout.visibility = View.GONE
            binding!!.refreshLayout.visibility = View.VISIBLE
        } else {
            binding!!.layoutParentNoResult.visibility = View.VISIBLE
            binding!!.shimmerLayout.visibility = View.GONE
            binding!!.errorLayout.visibility = View.GONE
            binding!!.refreshLayout.visibility = View.GONE
        }
    }

    /**
     * Created along with the fragment, so it posts to the Looper of the thread that constructed
     * it.
     */
    var handler = Handler()
    /**
     * Each run polls both score sources, then reposts itself after 20 * 3 * 1000 = 60000 ms,
     * looping until onPause removes it.
     */
    var runnableUpdateScore: Runnable = object : Runnable {
        override fun run() {
            getLiveScore()
            getMatchFinished()
            handler.postDelayed(this, (20 * 3 * 1000).toLong())
        }
    }

    /**
     * Serves as the cursor for the finished-match query and is null while there is no adapter.
     */
    val firstMatchNotFinished: Match?
        get() = if (fixturesAdapter != null) fixturesAdapter!!.getFirstMatchNotFinished() else null

    // Checks whether the device has an active or connecting network
    private fun isNetworkConnected(context: Context?): Boolean {
        // Without a context, the device is reported as offline.
        if (context == null) {
            return false
        }
        // API 23 and above use the class-based lookup; older levels use the string service name.
        // Both results are cast to ConnectivityManager.
        val service = if (Build.VERSION.SDK_INT >= 23) {
            context.getSystemService(ConnectivityManager::class.java)
        } else {
            context.getSystemService(Context.CONNECTIVITY_SERVICE)
        }
        val activeNetworkInfo = (service as ConnectivityManager).activeNetworkInfo
        // Without an active network, this returns false instead of throwing.
        return activeNetworkInfo?.isConnectedOrConnecting ?: false
    }

    /**
     * Skipped when offline. Builds the LiveScoreApi call directly and calls onPreload itself
     * before enqueuing, and LiveScoreCallback routes a successful reply to updateScore. Failures
     * are ignored.
     */
    private fun getLiveScore() {
        if (context != null && isNetworkConnected(context)) {
            val listener = object : LiveScoreLoader.LiveScoreListener {
                override fun onPreload() {}
                override fun onSuccess(listLiveScore: List<LiveScore>) {
                    updateScore(listLiveScore)
                }

                override fun onLoadFail() {}
            }
            val service = PremierScoreClient.getClient().create(LiveScoreApi::class.java)
            val packageName = "com.draverel.poisco"
            val versionCode = 15
            val userId = User.getUserId(context)
            val typeOs = 0
            // The method argument is the string form of Method.GET_LIST_SCORE.
            val call = service.getLiveScores(packageName, versionCode, userId, typeOs, Method.GET_LIST_SCORE.toString())
            listener.onPreload()
            call.enqueue(LiveScoreCallback(listener))
        }
    }

    /**
     * Hands the scores to the current adapter and drops them if no list has loaded yet.
     */
    fun updateScore(listLiveScore: List<LiveScore>) {
        if (fixturesAdapter != null) {
            fixturesAdapter!!.updateScore(listLiveScore)
        }
    }

    /**
     * Skipped when offline. Passes the first unfinished match, possibly null, to the loader and
     * sends the reply to updateMatchFinished. Failures are ignored.
     */
    private fun getMatchFinished() {
        if (context != null && isNetworkConnected(context)) {
            LiveScoreLoader.loadLiveScores(
                requireContext(), firstMatchNotFinished,
                object : LiveScoreLoader.LiveScoreListener {
                    override fun onPreload() {}
                    override fun onSuccess(listLiveScore: List<LiveScore>) {
                        updateMatchFinished(listLiveScore)
                    }

                    override fun onLoadFail() {}
                }
            )
        }
    }

    /**
     * Like updateScore, this drops the result when there is no adapter.
     */
    fun updateMatchFinished(listLiveScore: List<LiveScore>) {
        if (fixturesAdapter != null) {
            fixturesAdapter!!.updateMatchFinished(listLiveScore)
        }
    }

    override fun onResume() {
        super.onResume()
        // Removing callbacks first keeps a repeated resume from starting a second loop. The first
        // poll comes 60000 ms after resuming.
        handler.removeCallbacks(runnableUpdateScore)
        handler.postDelayed(runnableUpdateScore, 60000L)
    }

    override fun onPause() {
        // Stops the polling loop, though a request already enqueued can still reply and update the
        // adapter.
        handler.removeCallbacks(runnableUpdateScore)
        super.onPause()
    }

    companion object {
        private const val ARG_CLUB = "arg_club"
        private const val ARG_EXTEND_NAME = "arg_extend_name"
        /**
         * Both values may be null: a null club stays null in onCreate, and a null extend name is
         * read back as empty.
         */
        fun newInstance(
            club: Club?,
            extendName: String?
        ): FixturesClubFragment {
            val fragment = FixturesClubFragment()
            val args = Bundle()
            args.putParcelable(ARG_CLUB, club)
            args.putString(ARG_EXTEND_NAME, extendName)
            fragment.arguments = args
            return fragment
        }
    }
}
