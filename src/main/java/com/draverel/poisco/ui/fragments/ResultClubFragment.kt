/*
 * Shows a club's match results as a grid with a shimmer placeholder, an empty-state panel,
 * pull-to-refresh and endless-scroll paging. onCreate reads the club and extendName from the
 * arguments set by newInstance, and onCreateView builds the views, wires scrolling and refresh,
 * then loads page 0 through getResult. Each non-empty full load replaces the adapter, and reaching
 * the end of the list makes loadMoreResultMatch append the adapter's next page. Full loads are
 * guarded by isLoadingData and page loads by the adapter's isLoading flag. Tapping a match opens
 * another activity through showInterstitial, with the match bundled under "ARG_MATCH".
 */
package com.draverel.poisco.ui.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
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
import com.draverel.poisco.models.Club
import com.draverel.poisco.models.Match
import com.draverel.poisco.ui.adapters.ResultMatchClubBaseAdapter
import app.api.TournamentMatchLoader
import databinding.FragmentResultClubBinding
import databinding.LayoutNoResultBinding
import listeners.MatchActionListener

class ResultClubFragment : BaseFragment() {

    /**
     * Built on the first onCreateView and reused afterwards, so view setup, listeners and the
     * first load happen once per fragment instance.
     */
    private var binding: FragmentResultClubBinding? = null
    /**
     * Stays null if the arguments held no club; it is handed to the loader as is.
     */
    private var club: Club? = null
    /**
     * Null until the first non-empty full load; the scroll listener checks it before paging.
     */
    private var resultMatchAdapter: ResultMatchClubBaseAdapter? = null


    private var gridLayoutManagerResultMatch: GridLayoutManager? = null

    /**
     * Set in a full load's onPreload and cleared by its reply; while set, both getResult and
     * loadMoreResultMatch return without making a request.
     */
    private var isLoadingData: Boolean = false

    /**
     * onCreate overwrites this with the argument, or with "" when the argument is missing or null,
     * so it is never null.
     */
    private var extendName = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (binding == null) {
            val view = inflater.inflate(R.layout.fragment_result_club, container, false)
            // each required child view must exist, otherwise fail with the missing id's name
            val layoutNoResultView = ViewBindings.findChildViewById<View>(view, R.id.layout_no_result)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.layout_no_result)
                )
            val layoutNoResult = LayoutNoResultBinding.bind(layoutNoResultView)
            val layoutParentNoResult =
                ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_parent_no_result)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.layout_parent_no_result)
                    )
            val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.refresh_layout)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.refresh_layout)
                )
            val rvResultMatch = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_result_match)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.rv_result_match)
                )
            val shimmerLayout = ViewBindings.findChildViewById<ShimmerFrameLayout>(view, R.id.shimmer_layout)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.shimmer_layout)
                )
            binding = FragmentResultClubBinding(
                view as ConstraintLayout,
                layoutNoResult,
                layoutParentNoResult,
                refreshLayout,
                rvResultMatch,
                shimmerLayout
            )
            // The retry button is hidden, so pull-to-refresh is the way to reload after a failure.
            layoutNoResult.btnRetry.visibility = View.GONE


            // The column count comes from an integer resource, so it can vary by resource
            // qualifier.
            gridLayoutManagerResultMatch =
                GridLayoutManager(
                    context,
                    requireContext().resources.getInteger(R.integer.number_fixtures_span_column)
                )
            binding!!.rvResultMatch.layoutManager = gridLayoutManagerResultMatch
            val scrollListener: RecyclerView.OnScrollListener =
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        if (resultMatchAdapter != null) {
                            // Only downward scrolls can trigger paging.
                            if (dy > 0) {
                                visibleItemCount = gridLayoutManagerResultMatch!!.childCount
                                totalItemCount = gridLayoutManagerResultMatch!!.itemCount
                                pastVisibleItems = gridLayoutManagerResultMatch!!.findFirstVisibleItemPosition()
                                if (!resultMatchAdapter!!.isLoading) {
                                    // childCount counts laid-out children, not items. Example: 6
                                    // children, first visible position 14 and 20 items give 6 + 14
                                    // = 20 >= 20, so the next page loads.
                                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {

                                        // The page request's onPreload raises the flag and its
                                        // reply lowers it, so no second page load starts meanwhile.
                                        loadMoreResultMatch()
                                    }
                                }
                            }
                        }
                    }
                }
            binding!!.rvResultMatch.addOnScrollListener(scrollListener)

            // A refresh reloads page 0 without the shimmer, so the current list stays on screen
            // under the spinner.
            binding!!.refreshLayout.setOnRefreshListener { getResult(false) }

            // The first load shows the shimmer in place of the list.
            getResult(true)

            requestGDRP()


        }
        return binding!!.root
    }

    /**
     * get list match to show, for a club.
     */
    private fun getResult(isShowLoading: Boolean) {
        // No request is made when the fragment is detached or a full load is pending.
        if (context == null || isLoadingData) {
            return
        }
        // Always asks for page 0, so a successful reply replaces the list instead of extending it.
        TournamentMatchLoader.loadClubResults(
            requireContext(),
            0,
            club,
            extendName,
            object : TournamentMatchLoader.MatchResultListener {
                // On failure the list is shown again and the empty panel hidden, so any earlier
                // results stay visible.
                override fun onLoadFail() {

                    isLoadingData = false

                    binding?.refreshLayout?.isRefreshing = false

                    binding!!.shimmerLayout.visibility = View.GONE
                    binding!!.shimmerLayout.stopShimmer()
                    binding!!.rvResultMatch.visibility = View.VISIBLE
                    binding!!.layoutParentNoResult.visibility = View.GONE

                }

                override fun onPreload() {

                    isLoadingData = true

                    // Only the first load swaps the list for the shimmer; a refresh relies on the
                    // spinner.
                    if (isShowLoading) {
                        binding!!.shimmerLayout.visibility = View.VISIBLE
                        binding!!.shimmerLayout.startShimmer()
                        binding!!.rvResultMatch.visibility = View.GONE
                        binding!!.layoutParentNoResult.visibility = View.GONE
                    }
                }

                override fun onSuccess(listMatch: List<Match>) {

                    binding?.refreshLayout?.isRefreshing = false


                    binding!!.shimmerLayout.visibility = View.GONE
                    binding!!.shimmerLayout.stopShimmer()
                    binding!!.rvResultMatch.visibility = View.VISIBLE
                    binding!!.layoutParentNoResult.visibility = View.GONE


                    isLoadingData = false
                    // With no matches only the empty panel is shown, and resultMatchAdapter keeps
                    // its previous value.
                    if (listMatch.size == 0) {
                        binding!!.layoutParentNoResult.visibility = View.VISIBLE
                        binding!!.shimmerLayout.visibility = View.GONE
                        binding!!.rvResultMatch.visibility = View.GONE
                    } else {

                        // Each new adapter brings its own currentIndex and isLoading, so paging
                        // restarts from whatever state the new adapter starts with.
                        resultMatchAdapter = ResultMatchClubBaseAdapter(context, listMatch)
                        binding!!.rvResultMatch.adapter = resultMatchAdapter
                        resultMatchAdapter!!.setOnMatchListener(object : MatchActionListener {
                            override fun onAlarm(match: Match) {
                            }

                            fun onLoadMore(match: Match?) {
                            }

                            override fun onMatchDetail(match: Match) {
                                // Live-capable matches open the live screen and pass true to
                                // showInterstitial; all others open the information screen.
                                if (match.isAllowLive) {
                                    if (context != null) {
                                        val intent = Intent(context, MatchLiveActivity::class.java)
                                        intent.putExtra(
                                            "ARG_MATCH",
                                            match.toBundle()
                                        )
                                        showInterstitial(intent, true)
                                    }
                                } else {
                                    if (context != null) {
                                        val intent = Intent(context, InformationActivity::class.java)
                                        intent.putExtra(
                                            "ARG_MATCH",
                                            match.toBundle()
                                        )
                                        showInterstitial(intent)
                                    }
                                }


                            }

                            // Opens the animation screen for the tapped match.
                            override fun onAnimation(match: Match) {
                                if (context != null) {
                                    val intent = Intent(context, AnimationActivity::class.java)
                                    intent.putExtra("ARG_MATCH", match.toBundle())
                                    showInterstitial(intent)

                                }

                            }

                            // Always opens the information screen, whether or not the match allows
                            // live.
                            override fun onInformation(match: Match) {
                                if (context != null) {
                                    val intent = Intent(context, InformationActivity::class.java)
                                    intent.putExtra(
                                        "ARG_MATCH",
                                        match.toBundle()
                                    )
                                    showInterstitial(intent)
                                }
                            }

                        })

                        binding!!.shimmerLayout.visibility = View.GONE
                        binding!!.layoutParentNoResult.visibility = View.GONE
                        binding!!.rvResultMatch.visibility = View.VISIBLE
                    }


                }
            })
    }


    /**
     * Loads this screen's interstitial ad using its own ad unit id from string resources.
     */
    override fun initInterstitial() {
        val adUnitId = getString(R.string.interstitial_ad_unit_id_club_result)
        loadInterstitialAd(adUnitId)
    }


    /**
     * Only the scroll listener writes these three counters, and it writes them on every downward
     * scroll before the end-of-list check.
     */
    var pastVisibleItems:Int=0
    var visibleItemCount:Int=0
    var totalItemCount:Int=0

    /**
     * Requires resultMatchAdapter to be non-null. The scroll listener, its only caller here,
     * checks this before calling. A pending full load also blocks paging.
     */
    fun loadMoreResultMatch() {
        if (context == null ) {
            return
        }
        if (isLoadingData) {
            return
        }
        // The page index moves forward before the request, and only when one is made. Page 0
        // comes from getResult, so paging starts at the adapter's next index.
        resultMatchAdapter!!.currentIndex = resultMatchAdapter!!.currentIndex + 1
        // The page goes to the adapter that asked for it, even if a refresh replaces it.
        val adapter = resultMatchAdapter!!
        // The request carries the same club and extendName as the full load, so pages continue the
        // same result set.
        TournamentMatchLoader.loadClubResults(requireContext(), resultMatchAdapter!!.currentIndex, club, extendName, object :
            TournamentMatchLoader.MatchResultListener {
            override fun onLoadFail() {
                // Stops the refresh spinner as well, since a refresh could have started while this
                // page was loading.
                binding?.refreshLayout?.isRefreshing = false

                adapter.isLoading = false
                // On failure the loading row is removed and the page index steps back, so the
                // next scroll asks for the same page.
                adapter.currentIndex--
                adapter.removeLoadItem()
            }

            override fun onPreload() {

                // The flag stays set until a reply arrives, which keeps the scroll listener from
                // asking for the same page twice.
                adapter.isLoading = true
                // A null entry appends a loading row, which either reply removes through
                // removeLoadItem.
                adapter.addMatch(null)

            }

            override fun onSuccess(listMatch: List<Match>) {

                binding?.refreshLayout?.isRefreshing = false


                adapter.isLoading = false

                // The loading row is removed before the new matches are appended, so it does not
                // end up among the results.
                adapter.removeLoadItem()
                adapter.addMatches(listMatch)

            }

        })
    }

    companion object {

        /**
         * Argument keys shared by newInstance and onCreate; changing one side without the other
         * makes onCreate find nothing.
         */
        private const val ARG_CLUB = "ARG_CLUB"
        private const val ARG_EXTEND_NAME = "ARG_EXTEND_NAME"

        /**
         * Use this to create the fragment: onCreate only reads the club and extendName from these
         * arguments. A null club or extendName is stored as given.
         */
        fun newInstance(club: Club?, extendName: String?): ResultClubFragment {
            val fragment = ResultClubFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_CLUB, club)
            bundle.putString(ARG_EXTEND_NAME, extendName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // From API 33 the typed getParcelable overload is used; older versions use the untyped
            // one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                club = requireArguments().getParcelable(ARG_CLUB, Club::class.java)
            } else {
                club = requireArguments().getParcelable(ARG_CLUB)
            }
            // The default also replaces a stored null, so extendName stays non-null.
            extendName = requireArguments().getString(ARG_EXTEND_NAME, "")
        }
    }
}
