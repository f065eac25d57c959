/*
 * Robolectric tests of MainActivity's Home screen against a backend the tests can change. They
 * cover the spotlight and today's lists, paging when the scroll view reaches its bottom, the live
 * filter and its badge, score polling, which screen a tapped match opens, and the kick-off alarm.
 * openHome builds the activity, stores it in main for find and openedMatch, waits for today's
 * first rows and runs frame() so the rows are laid out. Backend changes made before openHome show
 * in the first load; changes made later show only after a poll or a page load.
 */
package com.draverel.poisco

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.draverel.poisco.models.Match
import com.draverel.poisco.receivers.AlarmMatchReceiver
import com.draverel.poisco.ui.adapters.FixturesBaseAdapter
import com.draverel.poisco.ui.adapters.FixturesClubBaseAdapter
import com.draverel.poisco.ui.adapters.FixturesTournamentBaseAdapter
import com.draverel.poisco.ui.adapters.MatchTodayBaseAdapter
import com.draverel.poisco.ui.adapters.SpotlightMatchAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var backend: BackendServer
    /**
     * Set by openHome; find, openedMatch and row lookups need it first, or the lateinit access
     * throws.
     */
    private lateinit var main: MainActivity

    @Before
    fun start() {
        backend = startBackend()
        installProviders()
    }

    /** MainActivity opens on Home; returns today's list once loaded and laid out. */
    private fun openHome(): RecyclerView {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val today = main.findViewById<RecyclerView>(R.id.rv_match_today)
        // Rows count only after the first answer is bound; frame then lays them out so getChildAt
        // finds them.
        waitFor("today's matches") { today.count() > 0 }
        frame()
        return today
    }

    /** Lets a layout pass run (adapter changes show after one). */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Each row's header name or home team, in list order. */
    private fun RecyclerView.texts(): List<String> = (0 until childCount).map { i ->
        val row = getChildAt(i)
        (row.findViewById<TextView?>(R.id.tv_team_home_name) ?: row.findViewById(R.id.tv_tournament_name)).text.toString()
    }

    /**
     * Only laid-out children are searched. Header rows have no home-team view, so the safe call
     * skips them, and first throws when no shown row matches.
     */
    private fun RecyclerView.row(homeTeam: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView?>(R.id.tv_team_home_name)?.text == homeTeam }

    private fun <T : View> find(id: Int): T = main.findViewById(id)

    private fun scrollToBottom() {
        // Scrolling to the content's full height lands at or past the bottom, which is where the
        // next page is asked for.
        val scroll = find<NestedScrollView>(R.id.layout_scroll_view)
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        frame()
        // A drawn frame tells scroll listeners; Robolectric draws none, so tell them as the frame would.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call reads the next screen
     * started, in order.
     */
    private fun openedMatch(): Pair<String, Int> {
        val intent = shadowOf(main).nextStartedActivity
        return intent.component!!.className to Match(intent.getBundleExtra("ARG_MATCH")!!).id
    }

    @Test
    fun homeShowsSpotlightAndTodaysMatchesUnderTournamentHeaders() {
        val today = openHome()
        assertEquals(listOf("Northbridge FC", "AC Lucerna", "Harrowgate City"), find<RecyclerView>(R.id.rv_spotlight_match).texts())
        // Each of today's five matches follows its own tournament header, so a tournament heads
        // twice when its matches are not next to each other.
        assertEquals(listOf("Liga Primera", "Real Montalba", "Premier Division", "Northbridge FC", "Serie Uno", "AC Lucerna",
            "Premier Division", "Harrowgate City", "Serie Uno", "US Castelmare"), today.texts())
    }

    @Test
    fun scrollingToTheBottomLoadsTheNextMatchesAgainAndAgain() {
        val today = openHome()
        scrollToBottom()
        // Twelve rows are the first ten plus one more header and match.
        waitFor("the next page") { today.count() == 12 }
        frame()
        assertEquals(listOf("Liga Primera", "Atletico Sierra"), today.texts().takeLast(2))
        // The loading flag is cleared, so the next scroll to the bottom asks again (the data has no more today).
        assertFalse((today.adapter as MatchTodayBaseAdapter).isLoading)
        scrollToBottom()
        // Thirteen rows are twelve plus the loading row while the request is out; the count
        // returns to twelve once the second answer removes that row.
        assertEquals("loading row while the second page is asked for", 13, today.count())
        waitFor("the second answer") { today.count() == 12 && !(today.adapter as MatchTodayBaseAdapter).isLoading }
    }

    @Test
    fun liveButtonShowsOnlyLiveMatchesAndAllReturns() {
        openHome()
        val badge = find<TextView>(R.id.tv_number_live)
        // The badge counts the live matches, two here.
        waitFor("live badge") { badge.visibility == View.VISIBLE }
        assertEquals("2", badge.text.toString())
        find<View>(R.id.btn_live).performClick()
        val live = find<RecyclerView>(R.id.rv_match_live)
        waitFor("live list") { live.count() > 0 }
        frame()
        assertEquals(listOf("Northbridge FC", "AC Lucerna"), live.texts())
        // Live mode hides today's refresh layout; All shows it again and hides the live one.
        assertEquals(View.GONE, find<View>(R.id.refresh_layout).visibility)
        find<View>(R.id.btn_all).performClick()
        assertEquals(View.VISIBLE, find<View>(R.id.refresh_layout).visibility)
        assertEquals(View.GONE, find<View>(R.id.refresh_layout_match_live).visibility)
        // Back on today's list, scrolling to the bottom still loads the next matches.
        scrollToBottom()
        waitFor("the next page") { find<RecyclerView>(R.id.rv_match_today).count() == 12 }
    }

    @Test
    fun liveChecksSkipTheLoadingRow() {
        val context = RuntimeEnvironment.getApplication()
        // Each adapter holds only a null item, the loading row, and none may count it as a live
        // match needing score updates.
        assertFalse(FixturesBaseAdapter(context, emptyList()).apply { addFixtures(null) }.isUpdateScore)
        assertFalse(FixturesClubBaseAdapter(context, emptyList()).apply { addMatch(null) }.isUpdateScore())
        assertFalse(FixturesTournamentBaseAdapter(context, emptyList()).apply { addMatch(null) }.isUpdateScore())
        assertFalse(MatchTodayBaseAdapter(context, emptyList()).apply { addMatchToday(null) }.isUpdateScore())
    }

    @Test
    fun spotlightRowReboundToAMatchWithoutClubsKeepsNoOldTeam() {
        openHome()
        val spotlight = find<RecyclerView>(R.id.rv_spotlight_match)
        val holder = spotlight.findViewHolderForAdapterPosition(0) as SpotlightMatchAdapter.MatchViewHolder
        // A bundle round trip copies the match, so the adapter's own item keeps its clubs while
        // the copy drops both.
        val undecided = Match((spotlight.adapter as SpotlightMatchAdapter).listMatch[0].toBundle()).apply { clubHome = null; clubAway = null }
        // Rebinding a holder that already showed a match must clear both names, not leave the
        // earlier ones.
        holder.setData(undecided, null)
        assertEquals("", holder.tvTeamHomeName.text.toString())
        assertEquals("", holder.tvTeamAwayName.text.toString())
    }

    @Test
    fun pollingEvery60sShowsNewScoresAndFinishedMatches() {
        openHome()
        find<View>(R.id.btn_live).performClick()
        val live = find<RecyclerView>(R.id.rv_match_live)
        waitFor("live list") { live.count() == 2 }
        // Set on the backend after the first load, so only the 60 s poll can bring these changes
        // to the screen.
        backend.setScore(101, 2, 0, "60'")
        backend.setStatus(104, "finished")
        // 61 s covers one 60 s poll interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("new score and finished match") {
            // Calling frame() inside the condition gives each check a fresh layout pass, since the
            // rows rebind after the poll's answer.
            frame()
            live.row("Northbridge FC").findViewById<TextView>(R.id.tv_score_match).text == "2 - 0" &&
                live.row("AC Lucerna").findViewById<TextView>(R.id.tv_live).text == main.getString(R.string.finished)
        }
        find<View>(R.id.btn_all).performClick()
        // Today's list takes the polled score too once it is shown again.
        frame()
        assertEquals("2", find<RecyclerView>(R.id.rv_match_today).row("Northbridge FC").findViewById<TextView>(R.id.tv_score_home).text)
    }

    @Test
    fun tappingAMatchOpensLiveAnimationOrInformationScreen() {
        backend.setStatus(102, "live") // live, not allowed to stream, no animation
        // Opened after the status change, so the first load already carries it.
        val today = openHome()
        today.row("Northbridge FC").findViewById<View>(R.id.layout_play_match).performClick()
        // Each openedMatch call takes the next started intent, so every click is checked on its
        // own: live match 101 opens the live screen, live match 104 the animation screen and 102
        // the information screen.
        assertEquals(MatchLiveActivity::class.java.name to 101, openedMatch())
        today.row("AC Lucerna").findViewById<View>(R.id.layout_play_match).performClick()
        assertEquals(AnimationActivity::class.java.name to 104, openedMatch())
        today.row("Harrowgate City").findViewById<View>(R.id.layout_play_match).performClick()
        assertEquals(InformationActivity::class.java.name to 102, openedMatch())
    }

    @Test
    fun alarmIconSetsAnAlarmAtKickOffAndSaysWhen() {
        // Today's kick-offs are fixed GMT+7 times that may have passed: match 102 is moved to 23:59 GMT+7.
        backend.setKickOff(102, 23, 59)
        openHome()
        find<RecyclerView>(R.id.rv_spotlight_match).row("Harrowgate City").findViewById<View>(R.id.layout_alarm).performClick()

        val gmt7 = ZoneOffset.ofHours(7)
        // The expected trigger is today's date in GMT+7 at 23:59, as epoch milliseconds.
        val kickOff = ZonedDateTime.of(LocalDate.now(gmt7), LocalTime.of(23, 59), gmt7).toInstant().toEpochMilli()
        // single fails when no alarm, or more than one, targets the match receiver.
        val alarm = shadowOf(main.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component?.className == AlarmMatchReceiver::class.java.name }
        // The range accepts a trigger up to 999 ms after kick-off, so leftover milliseconds pass
        // but a whole second off fails.
        assertTrue("alarm at kick-off, was ${alarm.triggerAtMs - kickOff} ms off", alarm.triggerAtMs - kickOff in 0..999)
        // The alarm's intent carries the match under the same ARG_MATCH key the screens use.
        assertEquals(102, Match(shadowOf(alarm.operation).savedIntent.getBundleExtra("ARG_MATCH")!!).id)
        // The toast text is also the failure message, so a wrong toast shows its own text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("The match starts in "))
    }
}
