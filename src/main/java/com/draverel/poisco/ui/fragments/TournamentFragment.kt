/*
 * Shows a paged grid of tournaments fetched from a remote service, with a shimmer placeholder, an
 * error panel with a retry button, and pull-to-refresh. loadData fetches the first page at offset
 * 0 and hands it to setData, which replaces the adapter. When a downward scroll reaches the last
 * item, loadMoreTournament asks for the next 15 at offset currentIndex * 15 and appends them to
 * the existing adapter. Two flags keep requests apart: isLoadingData covers a first-page load, and
 * the adapter's isLoading covers a page being added. The view is built once and reused by later
 * onCreateView calls, so the first load runs only once.
 */
package com.draverel.poisco.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.facebook.shimmer.ShimmerFrameLayout
import com.draverel.poisco.DetailTournamentActivity
import com.draverel.poisco.R
import databinding.FragmentTournamentBinding
import databinding.LayoutNotifyBinding
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.models.User
import com.draverel.poisco.ui.adapters.TournamentBaseAdapter
import listeners.OnTournamentListener
import app.api.TournamentLoadCallback
import app.api.TournamentLoadListener
import app.api2.TournamentApi
import network.PremierScoreClient

class TournamentFragment : BaseFragment(), OnTournamentListener, View.OnClickListener {

    /**
     * Built by hand in onCreateView and kept for the fragment's life; once it is initialized,
     * later onCreateView calls skip inflation and the first load.
     */
    private lateinit var binding: FragmentTournamentBinding
    /**
     * Null until the first page arrives, then replaced on each successful loadData, so the scroll
     * listener checks it before paging.
     */
    private var tournamentAdapter: TournamentBaseAdapter? = null
    private lateinit var gridLayoutManagerTournaments: GridLayoutManager
    /**
     * Written from the layout manager on each downward scroll; for example, 10 children shown from
     * position 40 out of 50 gives 10 + 40 >= 50, which asks for the next page.
     */
    var totalItemCount = 0
    var visibleItemCount = 0
    var pastVisibleItems = 0
    /**
     * Set from onPreload of a first-page load until it succeeds or fails; while it is set,
     * loadMoreTournament returns early, so no page is appended to an adapter that is about to be
     * replaced.
     */
    private var isLoadingData = false

    /**
     * showLoading true hides the list behind the shimmer; false is the pull-to-refresh path, which
     * keeps the list and spinner on screen. Nothing happens if the fragment has no context.
     */
    private fun loadData(showLoading: Boolean) {
        context?.let { context ->
            val loadListener = object : TournamentLoadListener {

                override fun onPreload() {
                    isLoadingData = true
                    if (showLoading) {
                        binding.shimmerLayout.visibility = VISIBLE
                        binding.layoutErrorLoadData.visibility = GONE
                        binding.refreshLayout.visibility = GONE
                        binding.shimmerLayout.startShimmer()
                    } else {
                        binding.shimmerLayout.stopShimmer()
                        binding.shimmerLayout.visibility = GONE
                        binding.layoutErrorLoadData.visibility = GONE
                        binding.refreshLayout.visibility = VISIBLE
                    }
                }

                // setData builds a fresh adapter from this list, so paging starts over from that
                // adapter's own index.
                override fun onSuccess(listTournament: List<Tournament>) {
                    binding.shimmerLayout.stopShimmer()
                    binding.shimmerLayout.visibility = GONE
                    binding.layoutErrorLoadData.visibility = GONE
                    binding.refreshLayout.visibility = VISIBLE
                    isLoadingData = false
                    binding.refreshLayout.isRefreshing = false

                    setData(listTournament)
                }

                override fun onLoadFail() {
                    // Both flags are cleared first so a later scroll, pull or retry can start
                    // another request.
                    isLoadingData = false
                    binding.refreshLayout.isRefreshing = false

                    // The error panel is shown for a full-screen load, online or not; after a
                    // pull-to-refresh the current views are left as they are.
                    if (showLoading) {
                        binding.shimmerLayout.visibility = GONE
                        binding.layoutErrorLoadData.visibility = VISIBLE
                        binding.refreshLayout.visibility = GONE
                    }
                }

            }
            // Asks for 15 items at offset 0; the !! throws if the client factory returns null.
            // onPreload runs before enqueue, so the loading state is set before any callback can
            // arrive.
            PremierScoreClient.getClient()!!.create(
                TournamentApi::class.java
            ).getTournaments("com.draverel.poisco", 15, User.getUserId(context),
                    0, Method.GET_LIST_TOURNAMENT.toString(), 0).apply {
                    loadListener.onPreload()
                    this.enqueue(TournamentLoadCallback(loadListener))
            }
        }
    }

    /**
     * Advances the page index after the in-flight check, so every call that asks moves one page
     * of 15 further, and a failed page is asked for again.
     */
    fun loadMoreTournament() {
        context?.let { context ->
            if (isLoadingData) {
                return
            }
            // The !! requires setData to have created an adapter first; the scroll listener checks
            // for null before calling here.
            tournamentAdapter!!.let {
                it.currentIndex++
            }
            // The page goes to the adapter that asked for it, even if a refresh replaces it.
            val adapter = tournamentAdapter!!

            // Read after the increment, so moving from index 1 to 2 requests offset 2 * 15 = 30.
            val currentIndex = tournamentAdapter!!.currentIndex
            val loadListener = object : TournamentLoadListener {

                override fun onPreload() {
                    adapter.let {
                        it.isLoading = true
                        // Adds a null entry that both outcomes remove again with removeLastItem
                        // before the result is applied.
                        it.addTournamentGroup(null)
                    }
                }

                override fun onSuccess(listTournament: List<Tournament>) {
                    adapter.let {
                        it.isLoading = false
                        it.removeLastItem()
                        it.addTournaments(listTournament)
                    }
                }

                override fun onLoadFail() {
                    adapter.let {
                        it.isLoading = false
                        it.currentIndex--
                        it.removeLastItem()
                    }
                }

            }
            PremierScoreClient.getClient()!!.create(
                TournamentApi::class.java
            ).getTournaments("com.draverel.poisco", 15, User.getUserId(context),
                    0, Method.GET_LIST_TOURNAMENT.toString(), currentIndex * 15)
                    .apply {
                    loadListener.onPreload()
                    this.enqueue(TournamentLoadCallback(loadListener))
                }
        }
    }

    /**
     * Returning the same root each time keeps the list, adapter and scroll position across view
     * recreation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (!this::binding.isInitialized) {
            val view = inflater.inflate(R.layout.fragment_tournament, container, false)
            // Each required child is looked up by id, and a missing one throws at once with that
            // id's resource name.
            val layoutErrorLoadData = ViewBindings.findChildViewById<ConstraintLayout>(view,
                R.id.layout_error_load_data)
                ?: throw NullPointerException("Missing required view with ID: " +
                    view.resources.getResourceName(R.id.layout_error_load_data))
            val layoutNotify = LayoutNotifyBinding.bind(
                ViewBindings.findChildViewById<View>(view, R.id.layout_notify)
                    ?: throw NullPointerException("Missing required view with ID: " +
                        view.resources.getResourceName(R.id.layout_notify))
            )
            val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view,
                R.id.refresh_layout)
                ?: throw NullPointerException("Missing required view with ID: " +
                    view.resources.getResourceName(R.id.refresh_layout))
            val rvTournaments = ViewBindings.findChildViewById<RecyclerView>(view,
                R.id.rv_tournaments)
                ?: throw NullPointerException("Missing required view with ID: " +
                    view.resources.getResourceName(R.id.rv_tournaments))
            val shimmerLayout = ViewBindings.findChildViewById<ShimmerFrameLayout>(view,
                R.id.shimmer_layout)
                ?: throw NullPointerException("Missing required view with ID: " +
                    view.resources.getResourceName(R.id.shimmer_layout))
            binding = FragmentTournamentBinding(view as ConstraintLayout, layoutErrorLoadData,
                layoutNotify, refreshLayout, rvTournaments, shimmerLayout)
            // The span count comes from an integer resource, so it can differ by screen
            // configuration.
            gridLayoutManagerTournaments = GridLayoutManager(context,
                requireContext().resources.getInteger(R.integer.number_fixtures_span_column))
            binding.rvTournaments.layoutManager = gridLayoutManagerTournaments
            binding.rvTournaments.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls, and only once an adapter exists, can trigger paging.
                    if (tournamentAdapter != null && dy > 0) {
                        visibleItemCount = gridLayoutManagerTournaments.childCount
                        totalItemCount = gridLayoutManagerTournaments.itemCount
                        pastVisibleItems = gridLayoutManagerTournaments.findFirstVisibleItemPosition()
                        if (!tournamentAdapter!!.isLoading && visibleItemCount + pastVisibleItems >= totalItemCount) {
                            // onPreload marks the adapter loading before the request is queued, so
                            // further scroll events do not queue another.
                            loadMoreTournament()
                        }
                    }
                }
            })
            // A pull keeps the current list visible; on failure, the onLoadFail branch leaves the
            // views untouched.
            binding.refreshLayout.setOnRefreshListener { loadData(false) }
            binding.refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
            )
            // Retry goes through onClick and reloads with the full-screen shimmer.
            binding.layoutNotify.btnRetry.setOnClickListener(this)
            loadData(true)
            // Runs only on the first creation of the view, along with the first load.
            requestGDRP()
        }

        return binding.root
    }

    override fun initInterstitial() {
        // Loads an interstitial using the tournament screen's ad unit string.
        loadInterstitialAd(getString(R.string.interstitial_ad_unit_id_tournament))
    }

    fun onAddFavorite(tournament: Tournament) {
        // Do nothing
    }

    fun onRemoveFavorite(tournament: Tournament) {
        // Do nothing
    }

    /**
     * Only the retry button is matched; any other view passed in is ignored.
     */
    override fun onClick(v: View) {
        when (v) {
            binding.layoutNotify.btnRetry -> loadData(true)
        }
    }

    /**
     * A new adapter is created on every call, and the listener is attached again so detail clicks
     * keep reaching this fragment.
     */
    fun setData(listTournament: List<Tournament>) {
        context?.let {
            tournamentAdapter = TournamentBaseAdapter(it, listTournament)
            binding.rvTournaments.adapter = tournamentAdapter
            tournamentAdapter!!.setOnTournamentListener(this)
        }
    }

    override fun onTournamentDetail(tournament: Tournament) {
        context?.let {
            // The tournament is sent under the "ARG_TOURNAMENT" extra, and the intent is passed to
            // showInterstitial rather than started directly here.
            val tournamentIntent = Intent(context, DetailTournamentActivity::class.java)
            tournamentIntent.putExtra(
                "ARG_TOURNAMENT",
                tournament
            )
            showInterstitial(tournamentIntent)
        }
    }

    /**
     * Returns without acting; paging in this fragment is driven by the scroll listener and
     * loadMoreTournament.
     */
    fun onLoadMore(index: Int) = Unit
}
