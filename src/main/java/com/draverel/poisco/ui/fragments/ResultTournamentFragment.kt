/*
 * Shows a tournament's match results in a paged grid, with a shimmer placeholder while the first
 * page loads, an empty-state layout, pull-to-refresh and endless scrolling. onCreate reads the
 * tournament from the arguments, and onCreateView builds the binding, layout manager, scroll
 * listener and refresh handler, then requests page 0 through getResult. Each successful getResult
 * attaches a fresh adapter, and loadMoreResultMatch appends later pages to that adapter by
 * advancing its currentIndex. The fragment flag isLoadingData blocks a refresh or a further page
 * while page 0 is in flight; the adapter's isLoading flag keeps page requests from overlapping.
 * Tapping a match opens a detail screen through showInterstitial.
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
import app.api.TournamentMatchLoader
import com.draverel.poisco.AnimationActivity
import com.draverel.poisco.InformationActivity
import com.draverel.poisco.MatchLiveActivity
import com.draverel.poisco.R
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.ui.adapters.ResultMatchBaseAdapter
import databinding.FragmentResultTournamentBinding
import databinding.LayoutNoResultBinding
import listeners.MatchActionListener

class ResultTournamentFragment : BaseFragment() {

    /**
     * Kept after the view is first built, so onCreateView reuses the same hierarchy instead of
     * inflating and loading again.
     */
    private var binding: FragmentResultTournamentBinding? = null

    private var gridLayoutManagerResultMatch: GridLayoutManager? = null

    private var resultMatchAdapter: ResultMatchBaseAdapter? = null
    /**
     * Overwritten by the scroll listener on each downward scroll and read only there.
     */
    var pastVisibleItems = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    /**
     * True from the page-0 request's onPreload until its success or failure reply.
     */
    private var isLoadingData = false
    /**
     * Stays null when there are no arguments; it is passed to the loader as it is.
     */
    private var tournament: Tournament? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // API 33 and later use the typed getParcelable; older versions fall back to the
            // untyped overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                tournament = requireArguments().getParcelable(ARG_TOURNAMENT, Tournament::class.java)
            } else {
                tournament = requireArguments().getParcelable(ARG_TOURNAMENT)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On a recreated view this block is skipped, so listeners are not added twice and neither
        // getResult nor requestGDRP runs again.
        if (binding == null) {
            val view = inflater.inflate(R.layout.fragment_result_tournament, container, false)
            // Bind the child views; the ID of the first one that is missing is reported
            var missingId = R.id.layout_no_result
            // Each lookup runs only if the previous one found its view, and missingId is advanced
            // just before each step, so a failure reports the first absent child.
            val layoutNoResultView = ViewBindings.findChildViewById<View>(view, R.id.layout_no_result)
            if (layoutNoResultView != null) {
                val layoutNoResult = LayoutNoResultBinding.bind(layoutNoResultView)
                missingId = R.id.layout_parent_no_result
                val layoutParentNoResult =
                    ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_parent_no_result)
                if (layoutParentNoResult != null) {
                    missingId = R.id.refresh_layout
                    val refreshLayout =
                        ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.refresh_layout)
                    if (refreshLayout != null) {
                        missingId = R.id.rv_result_match
                        val rvResultMatch =
                            ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_result_match)
                        if (rvResultMatch != null) {
                            missingId = R.id.shimmer_layout
                            val shimmerLayout =
                                ViewBindings.findChildViewById<ShimmerFrameLayout>(view, R.id.shimmer_layout)
                            if (shimmerLayout != null) {
                                // The root is cast to ConstraintLayout, so a layout with a
                                // different root type throws ClassCastException here.
                                binding = FragmentResultTournamentBinding(
                                    view as ConstraintLayout,
                                    layoutNoResult,
                                    layoutParentNoResult,
                                    refreshLayout,
                                    rvResultMatch,
                                    shimmerLayout
                                )
                            }
                        }
                    }
                }
            }
            if (binding == null) {
                // Fails at once with the resource name rather than leaving a half-bound screen.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            // The empty state offers no retry button; pulling to refresh is the way to reload.
            binding!!.layoutNoResult.btnRetry.visibility = View.GONE
            // Span count comes from an integer resource, so it can differ between resource
            // configurations.
            gridLayoutManagerResultMatch =
                GridLayoutManager(
                    context,
                    requireContext().resources.getInteger(R.integer.number_fixtures_span_column)
                )

            val onScrollListener: RecyclerView.OnScrollListener = object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (resultMatchAdapter != null) {
                        // Only downward scrolls (dy greater than 0) can trigger paging; upward
                        // scrolls and a dy of 0 never do.
                        if (dy > 0) //check for scroll down
                        {
                            visibleItemCount = gridLayoutManagerResultMatch!!.childCount
                            totalItemCount = gridLayoutManagerResultMatch!!.itemCount
                            pastVisibleItems =
                                gridLayoutManagerResultMatch!!.findFirstVisibleItemPosition()
                            if (resultMatchAdapter?.isLoading == false) {
                                // Loads the next page once the last item is on screen. For
                                // example, 6 visible children with the first at position 14 and 20
                                // items in total gives 6 + 14 = 20 >= 20.
                                // The page request's onPreload sets isLoading and its reply clears it.
                                if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                                    loadMoreResultMatch()
                                }
                            }
                        }
                    }
                }
            }
            binding!!.rvResultMatch.layoutManager = gridLayoutManagerResultMatch
            binding!!.rvResultMatch.addOnScrollListener(onScrollListener)
            // A refresh skips the shimmer, so the current list stays visible while page 0 is
            // fetched again.
            binding!!.refreshLayout.setOnRefreshListener {
                getResult(false)
            }
            // First load shows the shimmer and hides both the list and the empty state.
            getResult(true)
            requestGDRP()
        }

        return binding!!.root
    }

    /**
     * Requests page 0; isShowLoading picks between the shimmer and keeping the current list on
     * screen.
     */
    private fun getResult(isShowLoading: Boolean) {
        if (context == null || isLoadingData) {
            return
        }
        TournamentMatchLoader.loadTournamentResults(requireContext(), 0, tournament,
                object : TournamentMatchLoader.MatchResultListener {
                    override fun onPreload() {
                        // The busy flag is raised once the loader reports the request has started.
                        isLoadingData = true
                        if(isShowLoading) {
                            binding!!.shimmerLayout.visibility = View.VISIBLE
                            binding!!.shimmerLayout.startShimmer()
                            binding!!.rvResultMatch.visibility = View.GONE
                            binding!!.layoutParentNoResult.visibility = View.GONE
                        }
                    }

                    // On failure the list is shown again rather than the empty state, so a
                    // previously attached adapter stays visible.
                    override fun onLoadFail() {
                        isLoadingData = false
                        binding?.refreshLayout?.isRefreshing = false
                        binding!!.shimmerLayout.visibility = View.GONE
                        binding!!.shimmerLayout.stopShimmer()
                        binding!!.rvResultMatch.visibility = View.VISIBLE
                        binding!!.layoutParentNoResult.visibility = View.GONE
                    }

                    override fun onSuccess(listMatch: List<Match>) {
                        // Every success first resets to the list view, then the branch below
                        // switches to the empty state if no matches came back.
                        binding?.refreshLayout?.isRefreshing = false
                        binding!!.shimmerLayout.visibility = View.GONE
                        binding!!.shimmerLayout.stopShimmer()
                        binding!!.rvResultMatch.visibility = View.VISIBLE
                        binding!!.layoutParentNoResult.visibility = View.GONE

                        isLoadingData = false
                        if (listMatch.size == 0) {
                            // With no matches the old adapter stays attached but hidden behind the
                            // no-result layout.
                            binding!!.layoutParentNoResult.visibility = View.VISIBLE
                            binding!!.shimmerLayout.visibility = View.GONE
                            binding!!.rvResultMatch.visibility = View.GONE
                        } else {
                            // A new adapter replaces the old one, so earlier pages are dropped and
                            // paging restarts from the new adapter's currentIndex.
                            resultMatchAdapter = ResultMatchBaseAdapter(context, listMatch)
                            binding!!.rvResultMatch.adapter = resultMatchAdapter
                            resultMatchAdapter!!.setOnMatchListener(object :
                                MatchActionListener {
                                override fun onMatchDetail(match: Match) {
                                    // Matches that allow live play open the live screen; the
                                    // others open the information screen.
                                    if (match.isAllowLive) {
                                        if (context != null) {
                                            val intent = Intent(context, MatchLiveActivity::class.java)
                                            // The match travels as a Bundle under the literal key
                                            // ARG_MATCH, which the started activities must read
                                            // with the same key.
                                            intent.putExtra("ARG_MATCH", match.toBundle())
                                            showInterstitial(intent, true)
                                        }
                                    } else {
                                        if (context != null) {
                                            val intent = Intent(context, InformationActivity::class.java)
                                            intent.putExtra("ARG_MATCH", match.toBundle())
                                            showInterstitial(intent)
                                        }
                                    }
                                }

                                override fun onInformation(match: Match) {
                                    if (context != null) {
                                        val intent = Intent(context, InformationActivity::class.java)
                                        intent.putExtra("ARG_MATCH", match.toBundle())
                                        showInterstitial(intent)
                                    }
                                }

                                override fun onAnimation(match: Match) {
                                    if(context != null) {
                                        val intent = Intent(context, AnimationActivity::class.java)
                                        intent.putExtra("ARG_MATCH", match.toBundle())
                                        showInterstitial(intent)
                                    }
                                }

                                // Alarms are ignored on this screen.
                                override fun onAlarm(match: Match) {
                                }

                                fun onLoadMore(match: Match?) {
                                }
                            })
                            binding!!.layoutParentNoResult.visibility = View.GONE
                            binding!!.shimmerLayout.visibility = View.GONE
                            binding!!.rvResultMatch.visibility = View.VISIBLE
                        }
                    }
                })
    }

    /**
     * Supplies the ad unit id used for the tournament result screen.
     */
    override fun initInterstitial() {
        loadInterstitialAd(getString(R.string.interstitial_ad_unit_id_tournament_result))
    }

    /**
     * Requires resultMatchAdapter to be set; the scroll listener only calls it after checking
     * that.
     */
    fun loadMoreResultMatch() {
        if (context == null) {
            return
        }
        // No page is appended while page 0 is loading, since that reply may replace the adapter.
        if (isLoadingData) {
            return
        }
        // The index advances before the request, so an adapter at page 0 asks for page 1.
        resultMatchAdapter!!.currentIndex = resultMatchAdapter!!.currentIndex + 1
        // The page goes to the adapter that asked for it, even if a refresh replaces it.
        val adapter = resultMatchAdapter!!
        TournamentMatchLoader.loadTournamentResults(requireContext(), resultMatchAdapter!!.currentIndex,
                tournament, object: TournamentMatchLoader.MatchResultListener {
                        override fun onPreload() {
                            // A null item is appended as the loading row; both replies remove it
                            // with removeLoadItem.
                            adapter.isLoading = true
                            adapter.addResultMatch(null)
                        }
                        // The failed page is asked for again on the next scroll.
                        override fun onLoadFail() {
                            binding?.refreshLayout?.isRefreshing = false
                            // Clearing isLoading lets the scroll listener request a page again.
                            adapter.isLoading = false
                            // Rolling back keeps currentIndex on the last page that loaded, for
                            // example 2 back to 1 after page 2 fails.
                            adapter.currentIndex--
                            adapter.removeLoadItem()
                        }

                        override fun onSuccess(listMatch: List<Match>) {
                            binding?.refreshLayout?.isRefreshing = false
                            adapter.isLoading = false
                            adapter.removeLoadItem()
                            // New matches are added after the loading row is removed, so the
                            // placeholder never ends up between pages.
                            adapter.addMatches(listMatch)
                        }
                    })
    }
    companion object {
        /**
         * Bundle key shared by newInstance, which writes the tournament, and onCreate, which reads
         * it back.
         */
        private const val ARG_TOURNAMENT = "ARG_TOURNAMENT"
        /**
         * A null tournament is accepted and stored as is, and onCreate then reads back null.
         */
        fun newInstance(tournament: Tournament?): ResultTournamentFragment {
            val fragment =
                ResultTournamentFragment()
            val args = Bundle()
            args.putParcelable(ARG_TOURNAMENT, tournament)
            fragment.arguments = args
            return fragment
        }
    }
}
