/*
 * Shows a grid of finished match results, fetched in pages of 15 from ResultApi, with
 * pull-to-refresh and endless scrolling. onCreateView builds the binding once, wires up the grid
 * and the refresh layout, and starts the first load with getResult, which swaps in a new adapter
 * holding the results from offset zero. Scrolling to the end calls loadMoreResultMatch, which
 * appends the next page to that adapter. Full loads are guarded by isLoadingData and page loads by
 * the adapter's isLoading. Tapping a match opens an activity through showInterstitial, passing the
 * match as a bundle under ARG_MATCH.
 */
package com.draverel.poisco.ui.fragments

import android.content.Intent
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
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.User
import com.draverel.poisco.ui.adapters.ResultMatchBaseAdapter

import app.api.MatchResultCallback
import app.api.TournamentMatchLoader

import databinding.FragmentResultBinding
import databinding.LayoutNoResultBinding

import listeners.MatchActionListener

import network.PremierScoreClient
import retrofit2.Call

import app.api2.ResultApi

class ResultFragment : BaseFragment() {

    /**
     * Once set, this stays set in the code here, so a later onCreateView reuses the same root and
     * skips both the setup and the first load.
     */
    private var binding: FragmentResultBinding? = null

    /**
     * True from a full load's onPreload until its success or failure. It blocks a second full load
     * and also any page load, but page loads never set it themselves.
     */
    private var isLoadingData = false
    /**
     * Null until the first non-empty full load, which keeps the scroll listener from paging. Each
     * later non-empty full load replaces it.
     */
    private var resultMatchAdapter: ResultMatchBaseAdapter? = null
    private var gridLayoutManagerResultMatch: GridLayoutManager? = null
    /**
     * These three are written only by the scroll listener and hold its last reading of the grid.
     */
    var pastVisibleItems: Int = 0
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Setup runs only while binding is null, so later calls just return the existing root.
        if (binding == null) {
            val view = inflater.inflate(R.layout.fragment_result, container, false)
            // Every view below is required; a missing one is reported by its resource name
            fun missingView(id: Int) =
                    NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

            val layoutNoResultView = ViewBindings.findChildViewById<View>(view, R.id.layout_no_result)
                    ?: throw missingView(R.id.layout_no_result)
            val layoutNoResult = LayoutNoResultBinding.bind(layoutNoResultView)
            val layoutParentNoResult = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_parent_no_result)
                    ?: throw missingView(R.id.layout_parent_no_result)
            val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.refresh_layout)
                    ?: throw missingView(R.id.refresh_layout)
            val rvResultMatch = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_result_match)
                    ?: throw missingView(R.id.rv_result_match)
            val shimmerLayout = ViewBindings.findChildViewById<ShimmerFrameLayout>(view, R.id.shimmer_layout)
                    ?: throw missingView(R.id.shimmer_layout)
            // The cast requires the inflated root to be a ConstraintLayout and fails otherwise.
            binding = FragmentResultBinding(view as ConstraintLayout, layoutNoResult, layoutParentNoResult,
                    refreshLayout, rvResultMatch, shimmerLayout)
            // The retry button stays hidden, so pull-to-refresh is the only way to reload from the
            // empty state.
            layoutNoResult.btnRetry.visibility = View.GONE

            // The column count comes from an integer resource, so it can vary with the device
            // configuration.
            gridLayoutManagerResultMatch = GridLayoutManager(context, requireContext().resources.getInteger(R.integer.number_fixtures_span_column))
            binding!!.recyclerView.layoutManager = gridLayoutManagerResultMatch
            binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (resultMatchAdapter != null) {
                        // Only downward scrolls are checked. With the first visible item at 10, 6
                        // children visible and 16 items in all, 10 + 6 >= 16, so the next page is
                        // requested.
                        if (dy > 0) {
                            visibleItemCount = gridLayoutManagerResultMatch!!.childCount
                            totalItemCount = gridLayoutManagerResultMatch!!.itemCount
                            pastVisibleItems = gridLayoutManagerResultMatch!!.findFirstVisibleItemPosition()
                            if (!resultMatchAdapter!!.isLoading) {
                                if (pastVisibleItems + visibleItemCount >= totalItemCount) {
                                    // loadMoreResultMatch's onPreload sets isLoading, and the
                                    // response clears it.
                                    loadMoreResultMatch()
                                }
                            }
                        }
                    }
                }
            })
            // Pull-to-refresh reloads from offset zero without the shimmer, since the refresh
            // spinner already shows progress. Every callback turns the spinner off.
            binding!!.refreshLayout.setOnRefreshListener { getResult(false) }
            binding!!.refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light)
            // The first load shows the shimmer in place of the list.
            getResult(true)
            // Called once, right after the first load has been started.
            requestGDRP()
        }
        return binding!!.root
    }

    /**
     * Reloads the first 15 results and, if any come back, replaces the adapter, dropping any pages
     * loaded so far. It returns at once if there is no context or another full load is still
     * running.
     */
    private fun getResult(isShowLoading: Boolean) {
        if (context == null || isLoadingData) return

        val listener = object : TournamentMatchLoader.MatchResultListener {

            override fun onPreload() {
                isLoadingData = true
                if (isShowLoading) {
                    binding!!.shimmerLayout.visibility = View.VISIBLE
                    binding!!.shimmerLayout.startShimmer()
                    binding!!.recyclerView.visibility = View.GONE
                    binding!!.layoutParentNoResult.visibility = View.GONE
                }
            }

            // The views are first reset for a filled list, then switched to the empty state if
            // nothing came back.
            override fun onSuccess(listMatch: List<Match>) {
                binding?.refreshLayout?.isRefreshing = false
                binding!!.shimmerLayout.visibility = View.GONE
                binding!!.shimmerLayout.stopShimmer()
                binding!!.recyclerView.visibility = View.VISIBLE
                binding!!.layoutParentNoResult.visibility = View.GONE
                isLoadingData = false
                if (listMatch.isEmpty()) {
                    binding!!.layoutParentNoResult.visibility = View.VISIBLE
                    binding!!.shimmerLayout.visibility = View.GONE
                    binding!!.recyclerView.visibility = View.GONE
                } else {
                    // The new adapter replaces the old one, so later pages are appended to this
                    // one.
                    resultMatchAdapter = ResultMatchBaseAdapter(context, listMatch)
                    binding!!.recyclerView.adapter = resultMatchAdapter
                    resultMatchAdapter!!.setOnMatchListener(object : MatchActionListener {
                        fun onLoadMore(match: Match?) {
                        }

                        override fun onAlarm(match: Match) {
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

                        // A match that allows live play opens the live screen, with true as the
                        // extra argument to showInterstitial. Any other match opens the
                        // information screen.
                        override fun onMatchDetail(match: Match) {
                            if (match.isAllowLive) {
                                if (context != null) {
                                    val intent = Intent(context, MatchLiveActivity::class.java)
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
                    })
                    binding!!.layoutParentNoResult.visibility = View.GONE
                    binding!!.shimmerLayout.visibility = View.GONE
                    binding!!.recyclerView.visibility = View.VISIBLE
                }

            }

            // On failure the current list and adapter stay as they were, and the empty view is
            // hidden even if nothing had loaded before.
            override fun onLoadFail() {
                binding?.refreshLayout?.isRefreshing = false
                isLoadingData = false
                binding!!.shimmerLayout.visibility = View.GONE
                binding!!.shimmerLayout.stopShimmer()
                binding!!.recyclerView.visibility = View.VISIBLE
                binding!!.layoutParentNoResult.visibility = View.GONE
            }
        }
        // Asks for 15 results at offset 0. onPreload runs after the call is built but before
        // enqueue, so the flag and the shimmer are in their loading state before any callback can
        // reset them.
        val call: Call<List<Match>> = PremierScoreClient.getClient()!!.create(ResultApi::class.java)
                .getResults("com.draverel.poisco", 15, User.CREATOR.getUserId(context), 0, Method.GET_RESULT.toString(), 0)
        listener.onPreload()
        call.enqueue(MatchResultCallback(listener))
    }

    /**
     * Fetches the page after the adapter's current one and appends it. resultMatchAdapter must be
     * set, which the scroll listener checks before calling.
     */
    fun loadMoreResultMatch() {
        if (context == null) return
        // The page index advances after the reload check, so a call skipped while a full reload
        // runs leaves currentIndex as it is.
        if (isLoadingData) return
        // If currentIndex was 2, it becomes 3 and the request asks for offset 45.
        resultMatchAdapter!!.currentIndex++
        val currentIndex = resultMatchAdapter!!.currentIndex
        // The page goes to the adapter that asked for it, even if a refresh replaces it.
        val adapter = resultMatchAdapter!!
        val listener = object : TournamentMatchLoader.MatchResultListener {

            // A null entry is added while the page loads, and removeLoadItem takes it off on
            // either outcome.
            override fun onPreload() {
                adapter.isLoading = true
                adapter.addResultMatch(null)
            }

            override fun onSuccess(listMatch: List<Match>) {
                binding?.refreshLayout?.isRefreshing = false
                adapter.isLoading = false
                adapter.removeLoadItem()
                adapter.addMatches(listMatch)
            }

            // The failed page is asked for again on the next scroll.
            override fun onLoadFail() {
                binding?.refreshLayout?.isRefreshing = false
                adapter.isLoading = false
                adapter.currentIndex--
                adapter.removeLoadItem()
            }
        }
        // Pages hold 15 matches each
        val call: Call<List<Match>> = PremierScoreClient.getClient()!!.create(ResultApi::class.java)
                .getResults("com.draverel.poisco", 15, User.CREATOR.getUserId(context), 0, Method.GET_RESULT.toString(),
                        currentIndex * 15)
        // Setting adapter.isLoading here, before the request is sent, stops further scrolling from
        // starting a second page at the same time.
        listener.onPreload()
        call.enqueue(MatchResultCallback(listener))
    }

    /**
     * Loads an interstitial ad using this screen's own ad unit id from the string resources.
     */
    override fun initInterstitial() {
        val adUnitId = getString(R.string.interstitial_ad_unit_id_result)
        loadInterstitialAd(adUnitId)
    }
}
