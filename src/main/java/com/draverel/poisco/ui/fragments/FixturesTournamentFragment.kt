/*
 * Shows one tournament's fixtures in a grid list with shimmer, error and no-result states.
 * onCreate reads the tournament from the arguments set by newInstance, and onCreateView then
 * starts a full load through loadData. The list pages on when it is scrolled to the end, using the
 * adapter's last match as the anchor, and swipe-to-refresh reloads the whole list into a new
 * adapter. While resumed, a handler runnable polls live scores and finished matches once a minute
 * and passes them to the current adapter. Taps on a match open a live, animation or information
 * screen through showInterstitial.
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
import com.facebook.shimmer.ShimmerFrameLayout
import com.draverel.poisco.AnimationActivity
import com.draverel.poisco.InformationActivity
import com.draverel.poisco.MatchLiveActivity
import com.draverel.poisco.R
import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.models.User
import com.draverel.poisco.ui.adapters.FixturesBaseAdapter
import app.api.LiveScoreLoader
import app.api.LiveScoreCallback
import app.api.MatchFixtureLoader
import app.api2.LiveScoreApi
import databinding.FragmentFixturesTournamentBinding
import databinding.LayoutNoResultBinding
import databinding.LayoutNotifyBinding
import listeners.MatchActionListener
import network.PremierScoreClient

/**
 * Receives match taps from the adapter as its MatchActionListener and retry-button clicks as its
 * View.OnClickListener.
 */
class FixturesTournamentFragment : BaseFragment(), MatchActionListener, View.OnClickListener {
    /**
     * Set once in onCreateView and never cleared in this class, so a recreated view reuses this
     * same view tree.
     */
    private var binding: FragmentFixturesTournamentBinding? = null

    private var tournament: Tournament? = null
    private var fixturesAdapter: FixturesBaseAdapter? = null
    private var gridLayoutManagerFixtures: GridLayoutManager? = null
    /**
     * True from a full load's onPreload until its reply, and loadMoreFixtures returns early while
     * it is set, so paging never overlaps a full load.
     */
    private var isLoadingData = false

    /**
     * Scroll metrics that the scroll listener refreshes on each downward scroll before it decides
     * whether to page.
     */
    var pastVisibleItems = 0
    var visibleItemCount = 0
    var totalItemCount = 0

    /**
     * Built with no explicit looper, so it posts to the looper of the thread that creates the
     * fragment.
     */
    var handler: Handler = Handler()
    /**
     * Each run polls scores and finished matches and then reposts itself, so it repeats every 60 *
     * 1000 = 60000 ms until onPause removes it.
     */
    var runnableUpdateScore: Runnable = object : Runnable {
        override fun run() {
            getLiveScore()
            getMatchFinished()
            handler.postDelayed(this, (60 * 1000).toLong())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The tree is built only when binding is null, so a later onCreateView returns the same
        // root without binding views again or reloading data.
        if (binding == null) {
            val rootView = inflater.inflate(R.layout.fragment_fixtures_tournament, container, false)
            // The layout's root must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            val root = rootView as ConstraintLayout

            // Bind the child views, failing on the first one the layout lacks
            val layoutErrorLoadData =
                ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.layout_error_load_data)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.layout_error_load_data)
                    )
            // The included layouts get their own binding classes so their retry buttons can be
            // reached below.
            val layoutNoResult = LayoutNoResultBinding.bind(
                ViewBindings.findChildViewById<View>(rootView, R.id.layout_no_result)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.layout_no_result)
                    )
            )
            val layoutNotify = LayoutNotifyBinding.bind(
                ViewBindings.findChildViewById<View>(rootView, R.id.layout_notify)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.layout_notify)
                    )
            )
            val layoutParentNoResult =
                ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.layout_parent_no_result)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.layout_parent_no_result)
                    )
            val refreshLayout =
                ViewBindings.findChildViewById<SwipeRefreshLayout>(rootView, R.id.refresh_layout)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.refresh_layout)
                    )
            val rvFixtures =
                ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.rv_fixtures)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.rv_fixtures)
                    )
            val shimmerLayout =
                ViewBindings.findChildViewById<ShimmerFrameLayout>(rootView, R.id.shimmer_layout)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.shimmer_layout)
                    )

            // The arguments must follow the constructor's parameter order, since several are the
            // same view type.
            binding = FragmentFixturesTournamentBinding(
                root,
                layoutErrorLoadData,
                layoutNoResult,
                layoutNotify,
                layoutParentNoResult,
                refreshLayout,
                rvFixtures,
                shimmerLayout
            )

            // Without a context the views are still bound but get no layout manager, listeners or
            // first load.
            if (context != null) {
                // The span count comes from an integer resource, so it can differ by screen
                // configuration.
                gridLayoutManagerFixtures = GridLayoutManager(
                    context, requireContext().resources.getInteger(R.integer.number_fixtures_span_column)
                )

                binding!!.rvFixtures.layoutManager = gridLayoutManagerFixtures
                binding!!.rvFixtures.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Only downward scrolls with an adapter in place can page, so nothing
                        // pages before the first load has finished.
                        if (fixturesAdapter != null && dy > 0) {
                            visibleItemCount = gridLayoutManagerFixtures!!.childCount
                            totalItemCount = gridLayoutManagerFixtures!!.itemCount
                            pastVisibleItems = gridLayoutManagerFixtures!!.findFirstVisibleItemPosition()

                            //Check if load more is running
                            if (!fixturesAdapter!!.isLoading) {
                                // Paging starts when the last item is on screen. With 6 visible
                                // children starting at position 14 of 20 items, 6 + 14 = 20 >= 20,
                                // so the next page is requested.
                                // The page request's onPreload sets isLoading and its reply clears it.
                                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                    loadMoreFixtures()
                                }
                            }
                        }
                    }
                })

                // A pull-to-refresh reloads without the shimmer, and its reply replaces the
                // adapter through setData.
                binding!!.refreshLayout.setOnRefreshListener {
                    loadData(false)
                }
                binding!!.refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
                )

                binding!!.layoutNotify.btnRetry.setOnClickListener(this)
                binding!!.layoutNoResult.btnRetry.setOnClickListener(this)
                // The no-result retry button stays hidden, so a full reload from the no-result
                // state is not offered here.
                binding!!.layoutNoResult.btnRetry.setVisibility(View.GONE)

                // The first load shows the shimmer and hides the list until the reply arrives.
                loadData(true)

                requestGDRP()
            }
        }

        return binding!!.root
    }

    /**
     * Runs before onCreateView, so tournament is set before the first loadData; it stays null when
     * the arguments are missing or hold no tournament.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // From API 33 the typed getParcelable overload is used; older versions use the untyped
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                tournament = requireArguments().getParcelable(ARG_TOURNAMENT, Tournament::class.java)
            } else {
                tournament = requireArguments().getParcelable(ARG_TOURNAMENT)
            }
        }
    }

    override fun onAlarm(match: Match) {
    }

    /**
     * The match travels as a bundle under "ARG_MATCH", and the intent is handed to
     * showInterstitial instead of being started here.
     */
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

    /**
     * Picks the screen: a match with isAllowLive opens MatchLiveActivity. Otherwise an empty or
     * null animation opens InformationActivity and any other value opens AnimationActivity.
     */
    override fun onMatchDetail(match: Match) {
        if (match.isAllowLive) {
            if (context != null) {
                val intent = Intent(context, MatchLiveActivity::class.java)
                intent.putExtra("ARG_MATCH", match.toBundle())
                // Only the live screen passes true as the second showInterstitial argument.
                showInterstitial(intent, true)
            }
        } else {
            if (context != null) {
                val intent: Intent
                if (match.animation.isNullOrEmpty()) {
                    intent = Intent(context, InformationActivity::class.java)
                } else {
                    intent = Intent(context, AnimationActivity::class.java)
                }
                intent.putExtra("ARG_MATCH", match.toBundle())

                showInterstitial(intent)
            }
        }
    }

    fun onLoadMore(match: Match?) {
    }

    /**
     * Removing before posting keeps a single pending runnable, and the first poll comes one minute
     * after resume, not at once.
     */
    override fun onResume() {
        super.onResume()

        handler.removeCallbacks(runnableUpdateScore)
        handler.postDelayed(runnableUpdateScore, (60 * 1000).toLong())
    }

    /**
     * Stops polling while the fragment is not in the foreground; onResume starts it again.
     */
    override fun onPause() {
        handler.removeCallbacks(runnableUpdateScore)

        super.onPause()
    }

    override fun initInterstitial() {
        // The ad unit id comes from a string resource specific to this tournament-fixtures screen.
        val adsId = getString(R.string.interstitial_ad_unit_id_tournament_fixtures)
        loadInterstitialAd(adsId)
    }

    /**
     * Every call builds a new adapter, so pages appended by loadMoreFixtures are dropped. An empty
     * list shows the no-result layout instead of the list. A detached fragment shows nothing.
     */
    fun setData(listMatch: List<Match>) {
        // A detached fragment returns here before any view is touched, so the old adapter and
        // views stay as they were.
        fixturesAdapter =
            FixturesBaseAdapter(context ?: return, listMatch)

        binding!!.rvFixtures.adapter = fixturesAdapter
        fixturesAdapter!!.setOnMatchListener(this)

        if (fixturesAdapter!!.itemCount > 0) {
            binding!!.layoutParentNoResult.setVisibility(View.GONE)
            binding!!.shimmerLayout.setVisibility(View.GONE)
            binding!!.layoutErrorLoadData.setVisibility(View.GONE)
            binding!!.refreshLayout.setVisibility(View.VISIBLE)
        } else {
            binding!!.layoutParentNoResult.setVisibility(View.VISIBLE)
            binding!!.shimmerLayout.setVisibility(View.GONE)
            binding!!.layoutErrorLoadData.setVisibility(View.GONE)
            binding!!.refreshLayout.setVisibility(View.GONE)
        }
    }

    /**
     * isShowLoading true is a full load: the shimmer shows while loading and the error layout
     * shows on failure. False keeps the list on screen, as a refresh does.
     */
    fun loadData(isShowLoading: Boolean) {
        if (context == null) return

        // Passes no anchor match, where loadMoreFixtures passes the adapter's last match.
        MatchFixtureLoader.loadTournamentFixtures(
            requireContext(),
            tournament,
            null,
            object : MatchFixtureLoader.MatchFixtureListener {
                override fun onLoadFail() {
                    isLoadingData = false
                    binding?.refreshLayout?.setRefreshing(false)

                    // The error layout appears after a full load, online or not. A pull-to-refresh
                    // failure only stops the refresh indicator and leaves the current views.
                    if (isShowLoading) {
                        binding!!.shimmerLayout.setVisibility(View.GONE)
                        binding!!.layoutErrorLoadData.setVisibility(View.VISIBLE)
                        binding!!.refreshLayout.setVisibility(View.GONE)
                        binding!!.layoutParentNoResult.setVisibility(View.GONE)
                    }
                }

                // Setting the flag here blocks paging until onSuccess or onLoadFail clears it.
                override fun onPreload() {
                    isLoadingData = true

                    if (isShowLoading) {
                        binding!!.shimmerLayout.setVisibility(View.VISIBLE)
                        binding!!.layoutErrorLoadData.setVisibility(View.GONE)
                        binding!!.refreshLayout.setVisibility(View.GONE)
                        binding!!.layoutParentNoResult.setVisibility(View.GONE)
                        binding!!.shimmerLayout.startShimmer()
                    } else {
                        binding!!.shimmerLayout.stopShimmer()
                        binding!!.shimmerLayout.setVisibility(View.GONE)
                        binding!!.layoutErrorLoadData.setVisibility(View.GONE)
                        binding!!.refreshLayout.setVisibility(View.VISIBLE)
                        binding!!.layoutParentNoResult.setVisibility(View.GONE)
                    }
                }

                // These visibilities show the list, but setData right after switches to the
                // no-result layout when the reply is empty.
                override fun onSuccess(listMatch: List<Match>) {
                    binding?.refreshLayout?.setRefreshing(false)
                    binding!!.shimmerLayout.stopShimmer()
                    binding!!.shimmerLayout.setVisibility(View.GONE)
                    binding!!.layoutErrorLoadData.setVisibility(View.GONE)
                    binding!!.refreshLayout.setVisibility(View.VISIBLE)
                    binding!!.layoutParentNoResult.setVisibility(View.GONE)

                    // Clearing the flag lets loadMoreFixtures run again.
                    isLoadingData = false
                    binding!!.refreshLayout.setRefreshing(false)
                    setData(listMatch)
                }
            })
    }

    /**
     * Returns without a request when detached, while a full load runs, or when no adapter or no
     * last match exists yet.
     */
    fun loadMoreFixtures() {
        if (context == null) {
            return
        }

        if (isLoadingData) {
            return
        }

        // The adapter's last match is passed as the anchor for the next page.
        val lastMatch = fixturesAdapter?.lastMatch
        if (lastMatch == null) {
            return
        }

        // The page goes to the adapter that asked for it, even if a refresh replaces it.
        val adapter = fixturesAdapter!!
        MatchFixtureLoader.loadTournamentFixtures(requireContext(), tournament, lastMatch,
            object : MatchFixtureLoader.MatchFixtureListener {
                override fun onLoadFail() {
                    binding?.refreshLayout?.setRefreshing(false)
                    adapter.isLoading = false
                    adapter.removeLoadItem()
                }

                // Marks the adapter busy so the scroll listener stops asking for pages, and passes
                // null to addFixtures; both replies call removeLoadItem before anything else.
                override fun onPreload() {
                    adapter.isLoading = true
                    adapter.addFixtures(null)
                }

                override fun onSuccess(listMatch: List<Match>) {
                    binding?.refreshLayout?.setRefreshing(false)
                    adapter.isLoading = false
                    adapter.removeLoadItem()
                    // The new page is appended to the existing matches instead of replacing them.
                    adapter.addMatches(listMatch)
                }
            })
    }

    /**
     * Builds and enqueues a live-score request directly, and skips it when there is no connection;
     * the next tick tries again.
     */
    private fun getLiveScore(): Unit {
        if (context == null) {
            return
        }

        var isConnection = false
        if (context != null) {
            // From API 23 the class-based getSystemService overload is used; older versions use
            // the service-name string.
            val connectivityManager =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    context!!.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
                else
                    context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val activeNetwork = connectivityManager.activeNetworkInfo
            // Counts a network that is still connecting as connected.
            isConnection = activeNetwork != null && activeNetwork.isConnectedOrConnecting
        }

        if (!isConnection) {
            return
        }

        val liveScoreListener = object : LiveScoreLoader.LiveScoreListener {
            override fun onLoadFail() {
            }

            override fun onPreload() {
            }

            override fun onSuccess(listLiveScore: List<LiveScore>) {
                updateScore(listLiveScore)
            }
        }
        val call = PremierScoreClient.getClient()!!.create(
            LiveScoreApi::class.java
        ).getLiveScores(
            "com.draverel.poisco",
            15,
            User.CREATOR.getUserId(context),
            0,
            Method.GET_LIST_SCORE.toString()
        )
        // The call is enqueued directly here, so the listener's onPreload is invoked by hand
        // first; here it does nothing.
        liveScoreListener.onPreload()
        // LiveScoreCallback wraps the listener, so a successful reply reaches updateScore.
        call.enqueue(LiveScoreCallback(liveScoreListener))
    }

    /**
     * Does nothing before the first adapter exists; scores are matched inside the adapter.
     */
    fun updateScore(listLiveScore: List<LiveScore>): Unit {
        if (fixturesAdapter != null) {
            fixturesAdapter!!.updateScore(listLiveScore)
        }
    }

    /**
     * Asks the loader about the first unfinished match and passes any reply to
     * updateMatchFinished. It skips the request when offline.
     */
    private fun getMatchFinished(): Unit {
        if (context == null) {
            return
        }

        // Read before the connection check, and null when no adapter exists yet; it is still
        // passed to the loader then.
        val match = firstMatchNotFinished

        var isConnection = false
        if (context != null) {
            val connectivityManager =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    context!!.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
                else
                    context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val activeNetwork = connectivityManager.activeNetworkInfo
            isConnection = activeNetwork != null && activeNetwork.isConnectedOrConnecting
        }

        if (!isConnection) {
            return
        }

        LiveScoreLoader.loadLiveScores(requireContext(), match, object : LiveScoreLoader.LiveScoreListener {
            override fun onPreload() {
            }

            override fun onLoadFail() {
            }

            override fun onSuccess(listLiveScore: List<LiveScore>) {
                updateMatchFinished(listLiveScore)
            }
        })
    }

    fun updateMatchFinished(listLiveScore: List<LiveScore>): Unit {
        if (fixturesAdapter != null) {
            fixturesAdapter!!.updateMatchFinished(listLiveScore)
        }
    }

    /**
     * Null until the first load has created an adapter; otherwise the adapter picks the match.
     */
    val firstMatchNotFinished: Match?
        get() {
            if (fixturesAdapter == null) {
                return null
            }

            return fixturesAdapter!!.getFirstMatchNotFinished()
        }

    override fun onClick(view: View) {
        // Compares by identity, so only the two retry buttons trigger a full reload with the
        // shimmer.
        if (view === binding!!.layoutNotify.btnRetry || view === binding!!.layoutNoResult.btnRetry) {
            loadData(true)
        }
    }

    companion object {
        private const val ARG_TOURNAMENT = "arg_tournament"

        /**
         * A null tournament is stored as is, and onCreate then reads back null.
         */
        fun newInstance(tournament: Tournament?): FixturesTournamentFragment {
            val fragment = FixturesTournamentFragment()
            val args = Bundle()
            args.putParcelable(ARG_TOURNAMENT, tournament)
            fragment.arguments = args
            return fragment
        }
    }
}
