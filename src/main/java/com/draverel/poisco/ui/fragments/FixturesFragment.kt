/*
 * Shows match fixtures in a paged grid, switching between a shimmer placeholder, an error panel, a
 * no-result panel and the pull-to-refresh list. onCreateView builds the view tree once, attaches a
 * grid layout manager and a scroll listener, then calls loadData(true). A successful full load
 * hands its list to setData, which builds a fresh FixturesBaseAdapter. Scrolling to the end calls
 * loadMoreFixtures, which asks MatchFixtureLoader for the page after the adapter's lastMatch and
 * appends it to that adapter. isLoadingData keeps paging off while a full load runs, and the
 * adapter's isLoading keeps page requests from overlapping.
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
import app.api.MatchFixtureLoader
import com.facebook.shimmer.ShimmerFrameLayout
import com.draverel.poisco.AnimationActivity
import com.draverel.poisco.InformationActivity
import com.draverel.poisco.MatchLiveActivity
import com.draverel.poisco.R
import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match
import com.draverel.poisco.ui.adapters.FixturesBaseAdapter
import databinding.FragmentFixturesBinding
import databinding.LayoutNoResultBinding
import databinding.LayoutNotifyBinding
import listeners.MatchActionListener

/**
 * Registers itself with each new adapter as its MatchActionListener, so match taps come back here,
 * and acts as the click listener for both retry buttons.
 */
class FixturesFragment : BaseFragment(), MatchActionListener, View.OnClickListener {
    /**
     * Non-null once built, so a later onCreateView call skips setup and returns the same view
     * tree.
     */
    private var binding: FragmentFixturesBinding? = null
    /**
     * Replaced on every successful full load and null until the first one, which is why the public
     * forwarding methods check it first.
     */
    private var fixturesAdapter: FixturesBaseAdapter? = null
    /**
     * Set by a full load's onPreload and cleared by its fail or success reply; loadMoreFixtures
     * returns early while it is true.
     */
    private var isLoadingData = false
    private var gridLayoutManagerFixtures: GridLayoutManager? = null

    //load more rv
    var visibleItemCount = 0
    /**
     * Written only inside onScrolled and read in the same pass, so they only hold the last
     * downward scroll's values.
     */
    var totalItemCount = 0
    var pastVisibleItems = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        if (binding == null) {
            // Inflated with attachToRoot false because the fragment returns the root itself.
            val rootView = inflater.inflate(R.layout.fragment_fixtures, container, false)

            // fails on the first required child view that is missing
            fun missingView(id: Int) =
                NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

            // Each required child is looked up by ID, and a missing one throws at once with its
            // resource name instead of failing later on use.
            val errorLayout = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.layout_error_load_data)
                ?: throw missingView(R.id.layout_error_load_data)
            val noResultView = ViewBindings.findChildViewById<View>(rootView, R.id.layout_no_result)
                ?: throw missingView(R.id.layout_no_result)
            // The included layouts get their own bindings so their retry buttons can be reached
            // through binding.notify and binding.noResult.
            val noResult = LayoutNoResultBinding.bind(noResultView)
            val notifyView = ViewBindings.findChildViewById<View>(rootView, R.id.layout_notify)
                ?: throw missingView(R.id.layout_notify)
            val notify = LayoutNotifyBinding.bind(notifyView)
            val parentNoResultLayout =
                ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.layout_parent_no_result)
                    ?: throw missingView(R.id.layout_parent_no_result)
            val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(rootView, R.id.refresh_layout)
                ?: throw missingView(R.id.refresh_layout)
            val rvFixtures = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.rv_fixtures_match)
                ?: throw missingView(R.id.rv_fixtures_match)
            val shimmerLayout = ViewBindings.findChildViewById<ShimmerFrameLayout>(rootView, R.id.shimmer_layout)
                ?: throw missingView(R.id.shimmer_layout)
            // The cast needs the layout's root element to be a ConstraintLayout, or it throws
            // ClassCastException.
            binding = FragmentFixturesBinding(
                rootView as ConstraintLayout, errorLayout, noResult, notify, parentNoResultLayout,
                refreshLayout, rvFixtures, shimmerLayout
            )
            // Grid setup, listeners and the first load run only while the fragment has a context.
            if (context != null) {
                // The span count comes from an integer resource, so it can differ by screen
                // configuration without code changes.
                gridLayoutManagerFixtures = GridLayoutManager(context,
                    requireContext().resources.getInteger(R.integer.number_fixtures_span_column))
                binding!!.rvFixtures.layoutManager = gridLayoutManagerFixtures
                //set get more data
                binding!!.rvFixtures.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        if (fixturesAdapter != null) {
                            // Upward or sideways scrolls never start paging.
                            if (dy > 0) //check for scroll down
                            {
                                // childCount counts the attached item views, not all items in the
                                // adapter.
                                visibleItemCount = gridLayoutManagerFixtures!!.childCount
                                totalItemCount = gridLayoutManagerFixtures!!.itemCount
                                pastVisibleItems =
                                    gridLayoutManagerFixtures!!.findFirstVisibleItemPosition()
                                if (!fixturesAdapter!!.isLoading) {
                                    // For example, 6 visible items starting at position 14 with 20
                                    // items in total gives 6 + 14 = 20 >= 20, so the next page is
                                    // requested.
                                    if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                                        // The page request's onPreload sets isLoading, and its
                                        // reply clears it, so no second request starts meanwhile.
                                        //loadmore
                                        loadMoreFixtures()
                                    }
                                }
                            }
                        }
                    }
                })

                //on refresh layout
                binding!!.refreshLayout.setOnRefreshListener { loadData(false) }
                binding!!.refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light
                )
                // Both retry buttons go through onClick, which reloads with the full-screen
                // shimmer.
                binding!!.notify.btnRetry.setOnClickListener(this)
                binding!!.noResult.btnRetry.setOnClickListener(this)
                // The no-result retry button starts hidden even though its listener is set.
                binding!!.noResult.btnRetry.visibility = View.GONE

                //load data from server
                loadData(true)

                //show gdrp
                requestGDRP()
            }
        }
        return binding!!.root
    }


    /**
     * Supplies this screen's interstitial ad unit ID to BaseFragment's loadInterstitialAd.
     */
    override fun initInterstitial() {
        val adUnitId = this.getString(R.string.interstitial_ad_unit_id_fixtures)
        this.loadInterstitialAd(adUnitId)
    }

    fun onLoadMore(data: Match) {}

    /**
     * Returns null until a full load has succeeded and created an adapter.
     */
    fun getFirstMatchNotFinished(): Match? {
        return if (fixturesAdapter != null) {
            fixturesAdapter!!.getFirstMatchNotFinished()
        } else null
    }

    /**
     * Before the first successful load there is no adapter, so live score updates are dropped.
     */
    fun updateScore(listLiveScore: List<LiveScore>) {
        if (fixturesAdapter != null) {
            fixturesAdapter!!.updateScore(listLiveScore)
        }
    }

    fun updateMatchFinished(listLiveScore: List<LiveScore>) {
        if (fixturesAdapter != null) {
            fixturesAdapter!!.updateMatchFinished(listLiveScore)
        }
    }

    /**
     * Live-enabled matches open MatchLiveActivity, passing true as showInterstitial's extra
     * argument. Other matches open InformationActivity when animation is null or empty and
     * AnimationActivity otherwise. Every route passes the match as a bundle under "ARG_MATCH".
     */
    override fun onMatchDetail(match: Match) {
        if (match.isAllowLive) {
            if (context != null) {
                val intent = Intent(context, MatchLiveActivity::class.java)
                intent.putExtra("ARG_MATCH", match.toBundle())
                showInterstitial(intent, true)
            }
        } else {
            if (context != null) {
                var intent: Intent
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

    /**
     * Opens the animation screen directly, whatever isAllowLive is.
     */
    override fun onAnimation(match: Match) {
        if (context != null) {
            val intent = Intent(context, AnimationActivity::class.java)
            intent.putExtra("ARG_MATCH", match.toBundle())
            showInterstitial(intent)
        }
    }

    override fun onAlarm(match: Match) {}
    override fun onInformation(match: Match) {
        if (context != null) {
            val intent = Intent(context, InformationActivity::class.java)
            intent.putExtra("ARG_MATCH", match.toBundle())
            showInterstitial(intent)
        }
    }

    /**
     * A null cursor asks the loader for the first page. isShowLoading picks between covering the
     * screen with the shimmer and keeping the list shown during a pull-to-refresh.
     */
    fun loadData(isShowLoading: Boolean) {
        if (context != null) {
            MatchFixtureLoader.loadFixtures(requireContext(), null, object : MatchFixtureLoader.MatchFixtureListener {
                override fun onPreload() {
                    isLoadingData = true
                    if (isShowLoading) {
                        // Only the shimmer is shown, so a full reload hides any stale error, list
                        // or no-result panel.
                        binding!!.shimmerLayout.visibility = View.VISIBLE
                        binding!!.errorLayout.visibility = View.GONE
                        binding!!.refreshLayout.visibility = View.GONE
                        binding!!.parentNoResultLayout.visibility = View.GONE
                        binding!!.shimmerLayout.startShimmer()
                    } else {
                        // For a refresh the shimmer is stopped and hidden, and the list stays on
                        // screen under the spinner.
                        binding!!.shimmerLayout.stopShimmer()
                        binding!!.shimmerLayout.visibility = View.GONE
                        binding!!.errorLayout.visibility = View.GONE
                        binding!!.refreshLayout.visibility = View.VISIBLE
                        binding!!.parentNoResultLayout.visibility = View.GONE
                    }
                }

                override fun onLoadFail() {
                    isLoadingData = false
                    // Uses safe calls so the spinner is stopped even when the binding is gone.
                    binding?.refreshLayout?.isRefreshing = false

                    // A full-screen load shows the error panel, online or not, so its retry
                    // replaces the shimmer. A pull-to-refresh keeps the list on screen.
                    if (isShowLoading) {
                        binding!!.shimmerLayout.visibility = View.GONE
                        binding!!.errorLayout.visibility = View.VISIBLE
                        binding!!.refreshLayout.visibility = View.GONE
                        binding!!.parentNoResultLayout.visibility = View.GONE
                    }
                }

                // Shows the list panel first. setData may then swap it for the no-result panel
                // when the list comes back empty.
                override fun onSuccess(listMatch: List<Match>) {
                    binding?.refreshLayout?.isRefreshing = false
                    binding!!.shimmerLayout.stopShimmer()
                    binding!!.shimmerLayout.visibility = View.GONE
                    binding!!.errorLayout.visibility = View.GONE
                    binding!!.refreshLayout.visibility = View.VISIBLE
                    binding!!.parentNoResultLayout.visibility = View.GONE
                    isLoadingData = false
                    binding!!.refreshLayout.isRefreshing = false

                    //set data to layout
                    setData(listMatch)
                }
            })
        }
    }

    /**
     * Does nothing while a full load runs, because that load will replace the adapter this page
     * would be added to.
     */
    fun loadMoreFixtures() {
        if (context != null) {
            if (isLoadingData) {
                return
            }
            // The adapter's lastMatch is the paging cursor; with no adapter or no last match, no
            // request is made.
            val lastMatch: Match? = if (fixturesAdapter != null) {
                fixturesAdapter!!.lastMatch
            } else {
                null
            }
            if (lastMatch != null) {
                // The page goes to the adapter that asked for it, even if a refresh replaces it.
                val adapter = fixturesAdapter!!
                MatchFixtureLoader.loadFixtures(requireContext(), lastMatch, object : MatchFixtureLoader.MatchFixtureListener {
                    override fun onPreload() {
                        // The addFixtures(null) entry is removed by removeLoadItem in both the
                        // fail and the success reply.
                        adapter.isLoading = true
                        adapter.addFixtures(null)
                    }

                    override fun onLoadFail() {
                        binding?.refreshLayout?.isRefreshing = false
                        adapter.isLoading = false
                        // A failed page only removes that entry and clears isLoading, so the next
                        // downward scroll at the end tries again.
                        adapter.removeLoadItem()
                    }

                    override fun onSuccess(listMatch: List<Match>) {
                        binding?.refreshLayout?.isRefreshing = false
                        adapter.isLoading = false
                        // The entry is removed before the new matches are appended, so the page
                        // follows straight after the earlier items.
                        adapter.removeLoadItem()
                        adapter.addMatches(listMatch)
                    }
                })
            }
        }
    }

    /**
     * Builds a new adapter for each full load instead of updating the old one, which also drops
     * any pages loaded before.
     */
    fun setData(listMatch: List<Match>) {
        val context = context
        if (context != null) {
            fixturesAdapter = FixturesBaseAdapter(context, listMatch)
            binding!!.rvFixtures.adapter = fixturesAdapter
            // The listener is set after the adapter is attached, so match taps reach
            // onMatchDetail, onAnimation and onInformation.
            fixturesAdapter!!.setOnMatchListener(this@FixturesFragment)
            // An empty list gives itemCount 0, which hides the list and shows the no-result panel.
            if (fixturesAdapter!!.itemCount > 0) {
                binding!!.parentNoResultLayout.visibility = View.GONE
                binding!!.shimmerLayout.visibility = View.GONE
                binding!!.errorLayout.visibility = View.GONE
                binding!!.refreshLayout.visibility = View.VISIBLE
            } else {
                binding!!.parentNoResultLayout.visibility = View.VISIBLE
                binding!!.shimmerLayout.visibility = View.GONE
                binding!!.errorLayout.visibility = View.GONE
                binding!!.refreshLayout.visibility = View.GONE
            }
        }
    }

    override fun onClick(view: View) {
        // Compares views by identity, so only the two retry buttons trigger a reload.
        if (view === binding!!.notify.btnRetry || view === binding!!.noResult.btnRetry) {
            loadData(true)
        }
    }
}
