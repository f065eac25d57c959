/*
 * Robolectric tests of the Fixtures, Result and Tournament tabs and the tournament and club detail
 * screens. Each test starts the backend itself, because several need it stopped first to see an
 * error panel, a failed page or a missing season, and then started again to check recovery.
 * openTab builds a new MainActivity, switches the bottom navigation and waits until the wanted
 * fragment has a view; page finds the one fragment of a type inside a detail activity. Lists are
 * checked through their adapters' items, where header items carry a date or a country but no
 * match, and through bound rows.
 */
package com.draverel.poisco

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.draverel.poisco.models.Club
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.ui.adapters.FixturesAdapter
import com.draverel.poisco.ui.adapters.FixturesClubAdapter
import com.draverel.poisco.ui.adapters.ResultMatchAdapter
import com.draverel.poisco.ui.adapters.ResultMatchClubAdapter
import com.draverel.poisco.ui.adapters.TournamentAdapter
import com.draverel.poisco.ui.fragments.FixturesClubFragment
import com.draverel.poisco.ui.fragments.FixturesFragment
import com.draverel.poisco.ui.fragments.FixturesTournamentFragment
import com.draverel.poisco.ui.fragments.ResultClubFragment
import com.draverel.poisco.ui.fragments.ResultFragment
import com.draverel.poisco.ui.fragments.ResultTournamentFragment
import com.draverel.poisco.ui.fragments.StandingsTournamentFragment
import com.draverel.poisco.ui.fragments.TournamentFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** J5-J9: the Fixtures, Result and Tournament tabs and the tournament and club detail screens. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {
    @Before
    fun setUp() {
        // Only providers are set up here; each test starts its backend so it can choose whether
        // the first load fails.
        installProviders()
    }

    @Test
    fun fixturesTabListsUpcomingUnderDateHeadersAndPagesAfterTheLastFixture() {
        startBackend()
        val rv = openTab<FixturesFragment>(R.id.navigation_fixtures).requireView().findViewById<RecyclerView>(R.id.rv_fixtures_match)
        waitFor("fixtures") { rv.count() > 0 }
        val adapter = rv.adapter as FixturesAdapter
        // mapNotNull drops date headers and null items, leaving only match ids in list order.
        assertEquals(listOf(101, 104, 102, 106, 105), adapter.items.mapNotNull { it?.match?.id })
        // Position 0 is the first date header, showing today's date in GMT+7.
        assertEquals(today(), rv.text(0, R.id.tv_date))

        // Scrolling far past the end makes the list ask for the next page.
        rv.scrollBy(0, 10_000)
        // Ten matches are five from each page; the four date-only items are the headers over both
        // pages.
        waitFor("second page") { adapter.items.count { it?.match != null } == 10 }
        assertEquals(listOf(116, 117, 118, 119, 120), adapter.items.mapNotNull { it?.match?.id }.drop(5))
        assertEquals(4, adapter.items.count { it?.date != null && it.match == null })
    }

    @Test
    fun fixturesTabShowsErrorPanelWhileBackendIsDownAndRetryLoadsOnceItIsBack() {
        // Stopped right after starting, so the tab's first load fails.
        startBackend().stop()
        val view = openTab<FixturesFragment>(R.id.navigation_fixtures).requireView()
        val error = view.findViewById<View>(R.id.layout_error_load_data)
        waitFor("error panel") { error.visibility == View.VISIBLE }

        // Started again before the retry, so the retried request reaches it.
        startBackend()
        error.findViewById<View>(R.id.btn_retry).performClick()
        val rv = view.findViewById<RecyclerView>(R.id.rv_fixtures_match)
        waitFor("fixtures after retry") { rv.count() > 0 }
        // A successful retry hides the error panel again.
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun resultTabListsFinishedUnderDateHeadersAndSecondPageAddsTheRest() {
        startBackend()
        val rv = openTab<ResultFragment>(R.id.navigation_result).requireView().findViewById<RecyclerView>(R.id.rv_result_match)
        waitFor("results") { rv.count() > 0 }
        val adapter = rv.adapter as ResultMatchAdapter
        assertEquals(15, adapter.items.count { it?.match != null })
        // Index 0 is a date header, so the first result sits at index 1.
        assertEquals(103, adapter.items[1]!!.match!!.id)
        assertEquals(today(), rv.text(0, R.id.tv_date))

        rv.scrollBy(0, 10_000)
        // Seventeen matches are fifteen from the first page plus two from the second.
        waitFor("second page") { adapter.items.count { it?.match != null } == 17 }
        assertEquals(listOf(130, 131), adapter.items.mapNotNull { it?.match?.id }.takeLast(2))
    }

    @Test
    fun resultPageThatFailedIsAskedForAgainOnTheNextScroll() {
        val backend = startBackend()
        val rv = openTab<ResultFragment>(R.id.navigation_result).requireView().findViewById<RecyclerView>(R.id.rv_result_match)
        waitFor("results") { rv.count() > 0 }
        val adapter = rv.adapter as ResultMatchAdapter
        // Stopping the backend after the first page makes the next page's request fail.
        backend.stop()
        rv.scrollBy(0, 10_000)
        // The failed page's loading row, a null item, is removed, leaving no null in the list.
        waitFor("failed page") { null !in adapter.items }
        startBackend()
        // A small scroll back and a long scroll down again give the scroll listener a fresh move
        // to the end, so the page that failed is asked for once more.
        rv.scrollBy(0, -10)
        rv.scrollBy(0, 10_000)
        // The same seventeen as a first-try second page, so nothing is doubled or skipped.
        waitFor("second page") { adapter.items.count { it?.match != null } == 17 }
    }

    @Test
    fun offlineFirstLoadsShowTheErrorPanelInsteadOfAnEndlessShimmer() {
        startBackend().stop()
        val app = RuntimeEnvironment.getApplication()
        // A null active network makes the device look offline as well as the backend being down.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val panels = mutableListOf<View>(home.findViewById(R.id.layout_error_load_data))
        panels += openTab<FixturesFragment>(R.id.navigation_fixtures).requireView().findViewById<View>(R.id.layout_error_load_data)
        panels += openTab<TournamentFragment>(R.id.navigation_tournament).requireView().findViewById<View>(R.id.layout_error_load_data)
        // The club screen is given both extras; its fixtures page supplies the fourth panel
        // checked.
        val club = Robolectric.buildActivity(DetailClubActivity::class.java,
            Intent().putExtra("ARG_CLUB", Club(1, "Northbridge FC", "", "", null)).putExtra("ARG_EXTEND_NAME", "")).setup().get()
        panels += club.page<FixturesClubFragment>().requireView().findViewById<View>(R.id.layout_error_load_data)
        // Every panel must show; a screen stuck on its shimmer keeps its panel hidden.
        waitFor("error panels") { panels.all { it.visibility == View.VISIBLE } }
    }

    @Test
    fun tournamentTabListsTournamentsUnderCountriesAndTapOpensDetail() {
        startBackend()
        val tab = openTab<TournamentFragment>(R.id.navigation_tournament)
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.rv_tournaments)
        waitFor("tournaments") { rv.count() > 0 }
        val items = (rv.adapter as TournamentAdapter).items
        // Each country item comes before its tournaments; an item carries either a tournament or a
        // country, so the name falls back to the country's.
        assertEquals(listOf("England", "Premier Division", "National Cup", "Italy", "Serie Uno", "Spain", "Liga Primera"),
            items.map { it!!.tournament?.name ?: it.country!!.name })
        assertEquals("England", rv.text(0, R.id.tv_country_name))

        // Position 1 is the first tournament under the first country.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cv_tournament).performClick()
        val intent = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(DetailTournamentActivity::class.java.name, intent.component!!.className)
        // Building the detail from the started intent checks that it carries the tapped
        // tournament.
        val detail = Robolectric.buildActivity(DetailTournamentActivity::class.java, intent).setup().get()
        assertEquals("Premier Division", detail.findViewById<TextView>(R.id.tv_tournament_name).text.toString())
    }

    @Test
    fun tournamentDetailTabsShowOnlyItsMatchesAndStandingsFollowTheSeason() {
        startBackend()
        // Tournament 1 is passed directly; the lists below are expected to hold only its matches.
        val intent = Intent().putExtra("ARG_TOURNAMENT", Tournament(1, "Premier Division", "", "", null, true))
        val detail = Robolectric.buildActivity(DetailTournamentActivity::class.java, intent).setup().get()
        val fixtures = detail.page<FixturesTournamentFragment>().requireView().findViewById<RecyclerView>(R.id.rv_fixtures)
        waitFor("tournament fixtures") { fixtures.count() > 0 }
        assertEquals(listOf(101, 102, 116, 119, 120), (fixtures.adapter as FixturesAdapter).items.mapNotNull { it?.match?.id })
        val results = detail.page<ResultTournamentFragment>().requireView().findViewById<RecyclerView>(R.id.rv_result_match)
        waitFor("tournament results") { results.count() > 0 }
        assertEquals(listOf(108, 107, 111, 112, 115, 129, 130),
            (results.adapter as ResultMatchAdapter).items.mapNotNull { it?.match?.id })

        // Page index 2 is the standings page, selected before its fragment is looked up.
        detail.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        val standings = detail.page<StandingsTournamentFragment>().requireView()
        val table = standings.findViewById<RecyclerView>(R.id.rv_standings)
        waitFor("standings 2025/2026") { table.count() == 6 }
        // The club name text starts with a space as the row shows it; the other values come from
        // the tv_pos, tv_tt and tv_p views.
        assertEquals(listOf("1", " Northbridge FC", "8", "17"), table.texts(0, R.id.tv_pos, R.id.tv_name_club, R.id.tv_tt, R.id.tv_p))
        // Spinner position 1 picks the other season, and the table reloads for it.
        standings.findViewById<Spinner>(R.id.spin_season).setSelection(1)
        waitFor("standings 2024/2025") { table.text(0, R.id.tv_name_club) == " Harrowgate City" }
        assertEquals(listOf("1", "38", "80"), table.texts(0, R.id.tv_pos, R.id.tv_tt, R.id.tv_p))

        table.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layout_club_info).performClick()
        val clubIntent = shadowOf(detail).nextStartedActivity
        assertEquals(DetailClubActivity::class.java.name, clubIntent.component!!.className)
    }

    @Test
    fun standingsShowNoResultWhenSeasonsOrTheChosenSeasonFailToLoad() {
        val intent = Intent().putExtra("ARG_TOURNAMENT", Tournament(1, "Premier Division", "", "", null, true))
        // Builds a new detail activity on each call and moves it to its standings page, so the two
        // cases below start separately.
        fun standings(): View {
            val detail = Robolectric.buildActivity(DetailTournamentActivity::class.java, intent).setup().get()
            detail.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
            return detail.page<StandingsTournamentFragment>().requireView()
        }
        // No result means the message is shown and both the shimmer and the table are hidden.
        fun View.noResult() = findViewById<View>(R.id.layout_parent_no_result).visibility == View.VISIBLE &&
            findViewById<View>(R.id.shimmer_layout).visibility == View.GONE && findViewById<View>(R.id.layout_standings).visibility == View.GONE
        // With the backend down, the season list itself fails.
        startBackend().stop()
        val noSeasons = standings()
        waitFor("no result without seasons") { noSeasons.noResult() }

        val backend = startBackend()
        val view = standings()
        waitFor("standings 2025/2026") { view.findViewById<RecyclerView>(R.id.rv_standings).count() == 6 }
        // Seasons have loaded, so stopping now makes only the chosen season's table fail.
        backend.stop()
        view.findViewById<Spinner>(R.id.spin_season).setSelection(1)
        waitFor("no result for the failed season") { view.noResult() }
    }

    @Test
    fun clubDetailTabsShowOnlyThatClubsMatches() {
        startBackend()
        // Club 1 is passed directly; both tabs are expected to list only its matches.
        val intent = Intent().putExtra("ARG_CLUB", Club(1, "Northbridge FC", "", "", null)).putExtra("ARG_EXTEND_NAME", "")
        val club = Robolectric.buildActivity(DetailClubActivity::class.java, intent).setup().get()
        assertEquals("Northbridge FC", club.findViewById<TextView>(R.id.tv_tournament_name).text.toString())
        val fixtures = club.page<FixturesClubFragment>().requireView().findViewById<RecyclerView>(R.id.rv_fixtures)
        val results = club.page<ResultClubFragment>().requireView().findViewById<RecyclerView>(R.id.rv_result_match)
        waitFor("club lists") { fixtures.count() > 0 && results.count() > 0 }
        // mapNotNull drops null items, leaving the club's match ids in list order.
        assertEquals(listOf(101, 120, 124), (fixtures.adapter as FixturesClubAdapter).items.mapNotNull { it?.id })
        assertEquals(listOf(108, 112, 129), (results.adapter as ResultMatchClubAdapter).items.mapNotNull { it?.id })
    }

    /**
     * Each call builds a new MainActivity; the as? cast lets the wait go on while another fragment
     * is still current.
     */
    private inline fun <reified T : Fragment> openTab(itemId: Int): T {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = itemId
        waitFor("tab") { (main.getCurrentFragment() as? T)?.view != null }
        return main.getCurrentFragment() as T
    }

    /**
     * single throws when the activity holds none or several fragments of that type.
     */
    private inline fun <reified T : Fragment> FragmentActivity.page(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * The position must be bound, or !! throws.
     */
    private fun RecyclerView.text(position: Int, id: Int): String =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    private fun RecyclerView.texts(position: Int, vararg ids: Int): List<String> = ids.map { text(position, it) }

    /**
     * Uses the same day-first format and GMT+7 date that the date headers are checked against.
     */
    private fun today(): String = LocalDate.now(ZoneOffset.ofHours(7)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
}
