/*
 * Shows a tournament's league table one season at a time. The fragment gets a Tournament through
 * its arguments, inflates its layout once, and then requests the tournament's seasons. The seasons
 * fill a spinner, and each selection fetches that season's table rows, which are cached by spinner
 * position so the API is not called again for that season once a request succeeds. Three areas
 * take turns on screen: a shimmer placeholder while a request runs, the standings list, and a
 * no-result layout when there are no seasons, a request fails or a season has no rows. Tapping a
 * club passes a club-detail intent to showInterstitial from the base fragment.
 */
package com.draverel.poisco.ui.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import callbacks.SeasonLoadCallback
import callbacks.SeasonResponseCallback
import callbacks.StandingsLoadCallback
import callbacks.StandingsResponseCallback

import com.facebook.shimmer.ShimmerFrameLayout
import com.draverel.poisco.DetailClubActivity
import com.draverel.poisco.R
import com.draverel.poisco.models.Club
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.Season
import com.draverel.poisco.models.TableRank
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.models.User
import com.draverel.poisco.ui.adapters.SeasonAdapter
import com.draverel.poisco.ui.adapters.StandingsAdapter

import databinding.FragmentStandingsTournamentBinding
import databinding.LayoutNoResultBinding

import listeners.StandingsListener

import network.PremierScoreClient
import retrofit2.Call

import app.api2.SeasonApi
import app.api2.StandingsApi

class StandingsTournamentFragment : BaseFragment() {

    private var binding: FragmentStandingsTournamentBinding? = null

    private var tournament: Tournament? = null

    internal var seasonAdapter: SeasonAdapter? = null

    private var standingsAdapter: StandingsAdapter? = null

    /**
     * One slot per season, in spinner order. Each slot starts as an empty list and is replaced by
     * the rows from a successful standings reply. The array stays null until seasons arrive.
     */
    private var arrListTableRank: Array<List<TableRank>?>? = null

    /**
     * Runs in parallel with arrListTableRank. An entry is true once that season's rows have been
     * stored, so loadStandings reuses them instead of calling the API. A failed request leaves the
     * entry false, so picking the season again retries.
     */
    private var isDataLoaded: BooleanArray? = null

    companion object {
        private const val ARG_TOURNAMENT = "arg_tournament"

        /**
         * Stores the tournament under ARG_TOURNAMENT, where onCreate reads it back. A fragment
         * created any other way has a null tournament, and then getSeason requests nothing.
         */
        fun newInstance(tournament: Tournament?): StandingsTournamentFragment {

            val fragment = StandingsTournamentFragment()

            val args = Bundle()

            args.putParcelable(ARG_TOURNAMENT, tournament)

            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // API 33 added the class-typed getParcelable overload; older platforms only have the
            // untyped one.
            tournament = if (Build.VERSION.SDK_INT >= 33) {
                requireArguments().getParcelable(ARG_TOURNAMENT, Tournament::class.java)
            } else {
                requireArguments().getParcelable<Tournament>(ARG_TOURNAMENT)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view and binding are built only on the first call. Later calls return the same root,
        // and getSeason and requestGDRP do not run again.
        if (binding == null) {

            val view: View = inflater.inflate(R.layout.fragment_standings_tournament, container, false)

            // Binds the required views; gives the id of the first missing view, or null when all are present
            val missingId: Int? = run {

                // Views that are only checked for existence are not kept; the binding holds just
                // the ones this code uses.
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.layout_club_info)
                    ?: return@run R.id.layout_club_info

                val layoutNoResultView: View = ViewBindings.findChildViewById<View>(view, R.id.layout_no_result)
                    ?: return@run R.id.layout_no_result

                val layoutNoResult: LayoutNoResultBinding = LayoutNoResultBinding.bind(layoutNoResultView)

                val layoutParentNoResult: ConstraintLayout =
                    ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_parent_no_result)
                        ?: return@run R.id.layout_parent_no_result

                val layoutStandings: ConstraintLayout =
                    ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_standings)
                        ?: return@run R.id.layout_standings

                val rvStandings: RecyclerView =
                    ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_standings)
                        ?: return@run R.id.rv_standings

                val shimmerLayout: ShimmerFrameLayout =
                    ViewBindings.findChildViewById<ShimmerFrameLayout>(view, R.id.shimmer_layout)
                        ?: return@run R.id.shimmer_layout

                val spinSeason: Spinner =
                    ViewBindings.findChildViewById<Spinner>(view, R.id.spin_season)
                        ?: return@run R.id.spin_season

                ViewBindings.findChildViewById<TableLayout>(view, R.id.tbl_standings_title)
                    ?: return@run R.id.tbl_standings_title

                ViewBindings.findChildViewById<TextView>(view, R.id.tv_df)
                    ?: return@run R.id.tv_df

                ViewBindings.findChildViewById<TextView>(view, R.id.tv_drawn)
                    ?: return@run R.id.tv_drawn

                ViewBindings.findChildViewById<TextView>(view, R.id.tv_goals_against)
                    ?: return@run R.id.tv_goals_against

                ViewBindings.findChildViewById<TextView>(view, R.id.tv_goals_for)
                    ?: return@run R.id.tv_goals_for

                ViewBindings.findChildViewById<TextView>(view, R.id.tv_lost)
                    ?: return@run R.id.tv_lost

                ViewBindings.findChildViewById<TextView>(view, R.id.tv_name_club)
                    ?: return@run R.id.tv_name_club

                ViewBindings.findChildViewById<TextView>(view, R.id.tv_p)
                    ?: return@run R.id.tv_p

                ViewBindings.findChildViewById<TextView>(view, R.id.tv_tt)
                    ?: return@run R.id.tv_tt

                ViewBindings.findChildViewById<TextView>(view, R.id.tv_won)
                    ?: return@run R.id.tv_won

                // Set only after every lookup has succeeded, so binding never refers to a partly
                // found layout.
                binding = FragmentStandingsTournamentBinding(
                    view as ConstraintLayout, layoutNoResult, layoutParentNoResult, layoutStandings,
                    rvStandings, shimmerLayout, spinSeason
                )

                // With the retry button hidden, choosing a season in the spinner is the way to
                // request standings again.
                layoutNoResult.btnRetry.visibility = View.GONE

                // Must come after binding is assigned, because the season callbacks write to the
                // views through binding!!.
                getSeason()

                requestGDRP()

                // Returning null means every required view was found.
                null
            }

            if (missingId != null) {
                // Names the missing view by its resource name rather than by its raw integer id.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }
        return binding!!.root
    }

    override fun initInterstitial() {
        // Hands the ad unit id for this screen, read from string resources, to loadInterstitialAd
        // in the base fragment.
        val adUnitId: String = getString(R.string.interstitial_ad_unit_id_tournament_standings)

        loadInterstitialAd(adUnitId)
    }

    /**
     * This method will load the seasons of the tournament into the season spinner
     */
    private fun getSeason(): Unit {

        if (context != null) {

            // Local copies let the callbacks below work with the values present when the request
            // was made.
            val context = context

            val tournament = tournament

            // This method calls onPreload itself just before enqueueing; SeasonResponseCallback
            // receives the object to report the reply.
            val seasonCallback: SeasonLoadCallback = object : SeasonLoadCallback {

                override fun onPreload() {

                    binding!!.shimmerLayout.visibility = View.VISIBLE

                    binding!!.layoutParentNoResult.visibility = View.GONE

                    binding!!.shimmerLayout.startShimmer()

                    binding!!.layoutStandings.visibility = View.GONE

                }

                override fun onSuccess(listSeason: List<Season>) {

                    // A fragment detached before the reply has nothing to show it in.
                    context ?: return

                    // With no season there is no selection, so the no-result layout is shown.
                    if (listSeason.isEmpty()) return onLoadFail()

                    // Both caches are sized to the season count, so a spinner position indexes
                    // them directly. With three seasons, positions 0 to 2 each start with an empty
                    // list and false.
                    arrListTableRank = arrayOfNulls(listSeason.size)

                    isDataLoaded = BooleanArray(listSeason.size)

                    for (position: Int in listSeason.indices) {

                        arrListTableRank!![position] = ArrayList()

                        isDataLoaded!![position] = false

                    }

                    // A new adapter and listener replace any earlier ones, in step with the caches
                    // that were just reset.
                    seasonAdapter = SeasonAdapter(requireContext(), listSeason)

                    binding!!.spinSeason.adapter = seasonAdapter

                    binding!!.spinSeason.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                            // In this file, standings are requested only from this listener. The
                            // position ties the reply to the cache slot of the season that was
                            // picked.
                            loadStandings(season = seasonAdapter!!.getItem(position), position = position)

                        }

                        // Clearing the selection does nothing, so the last table stays on screen.
                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }
                    }

                }

                // No seasons means no standings: the no-result layout replaces the shimmer.
                override fun onLoadFail() {

                    binding!!.shimmerLayout.visibility = View.GONE

                    binding!!.shimmerLayout.stopShimmer()

                    binding!!.layoutParentNoResult.visibility = View.VISIBLE

                }
            }

            // With no tournament, no request is made and the views keep their inflated visibility.
            if (tournament != null) {

                val api: SeasonApi = PremierScoreClient.getClient()!!.create(
                    SeasonApi::class.java
                )

                val userId: Int = User.getUserId(context)

                val tournamentId: Int = tournament.id

                // The arguments before the user id are passed unchanged on every request; the
                // tournament id decides whose seasons come back.
                val callGetSeason: Call<List<Season>> = api.getSeasons(
                    "com.draverel.poisco", 15, userId, 0,
                    Method.GET_LIST_SEASON.toString(), tournamentId
                )

                // The placeholder is shown before the call is queued, so it is already visible
                // when any reply arrives.
                seasonCallback.onPreload()

                callGetSeason.enqueue(SeasonResponseCallback(seasonCallback))
            }
        }

        return Unit
    }

    /**
     * This method will load standings list of the season at the given position
     */
    internal fun loadStandings(season: Season, position: Int) {

        // Without a context there is nothing to request for or draw into.
        context ?: return

        // A cached season is shown at once, with no network call. isDataLoaded exists at this
        // point because the spinner only has items after the season reply built the caches.
        if (isDataLoaded?.get(position)!!) {

            setStandings(position)

        } else {

            val context = context

            val seasonId: Int = season.id

            val standingsCallback: StandingsLoadCallback = object : StandingsLoadCallback {

                override fun onPreload() {

                    binding!!.shimmerLayout.visibility = View.VISIBLE

                    binding!!.layoutParentNoResult.visibility = View.GONE

                    binding!!.shimmerLayout.startShimmer()

                    binding!!.layoutStandings.visibility = View.GONE

                }

                override fun onSuccess(listStandings: List<TableRank>) {

                    // The rows replace this season's slot and the flag is set, so a later
                    // selection of the same season takes the cached branch. setStandings then
                    // picks the table or the no-result layout depending on whether the list is
                    // empty.
                    binding!!.shimmerLayout.visibility = View.GONE

                    binding!!.layoutParentNoResult.visibility = View.GONE

                    binding!!.shimmerLayout.stopShimmer()

                    binding!!.layoutStandings.visibility = View.VISIBLE

                    arrListTableRank?.let { it[position] = listStandings }

                    isDataLoaded!![position] = true

                    setStandings(position)

                }

                // On failure the cached list for this position is left as it was, and the
                // no-result layout is shown instead of another season's table.
                override fun onLoadFail() {

                    binding!!.shimmerLayout.visibility = View.GONE

                    binding!!.layoutParentNoResult.visibility = View.VISIBLE

                    binding!!.shimmerLayout.stopShimmer()

                    binding!!.layoutStandings.visibility = View.GONE

                }
            }

            val api: StandingsApi = PremierScoreClient.getClient()!!.create(
                StandingsApi::class.java
            )

            // Takes the same fixed leading arguments as the season request; the season id selects
            // the table.
            val callGetStandings: Call<List<TableRank>> = api.getStandings(
                "com.draverel.poisco", 15, User.getUserId(context), 0,
                Method.GET_STANDINGS.toString(), seasonId
            )

            standingsCallback.onPreload()

            callGetStandings.enqueue(StandingsResponseCallback(standingsCallback))
        }

    }

    /**
     * Method to set Standings
     */
    private fun setStandings(position: Int) {

        // Returns without touching the screen when there is no context or no tournament.
        context ?: return

        val tournament = tournament ?: return

        // An empty list shows the no-result layout instead. This covers a reply with no rows as
        // well as a slot still holding its initial empty list.
        if (arrListTableRank?.get(position)!!.isNotEmpty()) {

            binding!!.shimmerLayout.visibility = View.GONE

            binding!!.shimmerLayout.stopShimmer()

            binding!!.layoutParentNoResult.visibility = View.GONE

            binding!!.layoutStandings.visibility = View.VISIBLE

            // A new adapter is built on each call, so returning to a cached season rebuilds the
            // list from the stored rows. extendName goes to the adapter, which hands it back with
            // each club tap.
            standingsAdapter = StandingsAdapter(context, arrListTableRank!![position],
                tournament.extendName)

            binding!!.rvStandings.adapter = standingsAdapter

            standingsAdapter!!.setOnStandingsListener(object : StandingsListener {

                override fun onDetailClub(club: Club?, extendName: String) {

                    // The club and extendName travel as the extras ARG_CLUB and ARG_EXTEND_NAME.
                    // The intent is given to showInterstitial rather than started here.
                    val intent = Intent(context, DetailClubActivity::class.java)

                    intent.putExtra("ARG_CLUB", club)

                    intent.putExtra("ARG_EXTEND_NAME", extendName)

                    showInterstitial(intent = intent)

                }

            })
        } else {

            binding!!.shimmerLayout.visibility = View.GONE

            binding!!.shimmerLayout.stopShimmer()

            binding!!.layoutParentNoResult.visibility = View.VISIBLE

            binding!!.layoutStandings.visibility = View.GONE
        }

    }

}
