/*
 * Tests the information, animation and live match screens under Robolectric against a backend
 * started afresh before each test. Each test reads a match from the same JSON list the app's lists
 * load and passes it to the screen as the ARG_MATCH bundle extra. Content that comes from a
 * network reply arrives on the main looper, so those checks go through waitFor or step the looper
 * by hand. Header and URL checks run right after setup.
 */
package com.draverel.poisco

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Spinner
import android.widget.TextView
import androidx.media3.ui.PlayerView
import org.robolectric.RuntimeEnvironment
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.ServerMatch
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MatchScreensTest {
    /**
     * The base URL of the backend started for this test. Request paths and expected URLs are
     * appended to it, so they follow whichever free port was taken.
     */
    private lateinit var base: String

    @Before
    fun start() {
        // With the default port 0, any earlier server is stopped, so each test starts on fresh
        // data. PremierScoreClient is also pointed at the new port.
        base = startBackend().baseUrl()
        installProviders()
    }

    /** A match as the lists receive it from the stand-in. */
    private fun match(query: String, id: Int): Match =
        Gson().fromJson(URL(base + query).readText(), Array<Match>::class.java).first { it.id == id }

    /**
     * setup() drives create through resume, so onCreate already sees the extra. The Intent is
     * explicit for cls, as a real launch of that screen would be.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, match: Match): T =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)
            .putExtra("ARG_MATCH", match.toBundle())).setup().get()

    /**
     * Reads a TextView's current text as a plain String. An id missing from the layout fails here
     * with a NullPointerException.
     */
    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The shadow records content passed to loadDataWithBaseURL instead of rendering it. This
     * returns that data, or null until the first such load.
     */
    private fun html(web: WebView): String? = shadowOf(web).lastLoadDataWithBaseURL?.data

    @Test
    fun informationShowsHeaderAndThePartsOrTheirNoResultPanels() {
        // The team names and score are asserted with no wait, so they must be bound during setup.
        // The WebViews fill only after a reply.
        val info = open(InformationActivity::class.java, match("result.php?method=GET_RESULT", 103))
        assertEquals("Real Montalba", info.text(R.id.tv_team_home_name))
        assertEquals("CD Costa Azul", info.text(R.id.tv_team_away_name))
        assertEquals("2 - 2", info.text(R.id.tv_score_match))
        val timeline = info.findViewById<WebView>(R.id.wv_timeline)
        waitFor("match info") { html(timeline) != null }
        assertTrue(html(timeline)!!.contains("Goal: Real Montalba (Ortega)"))
        // The lineups and stats panels are read without a wait of their own. They must therefore
        // have loaded by the time the timeline has.
        assertTrue(html(info.findViewById(R.id.wv_lineups))!!.contains("Soto; Gil"))
        assertTrue(html(info.findViewById(R.id.wv_stats))!!.contains("Possession"))

        // For match 108 all three no-result panels must become visible, and the timeline WebView
        // must be GONE rather than merely empty.
        val empty = open(InformationActivity::class.java, match("result.php?method=GET_RESULT", 108))
        val panels = listOf(R.id.layout_timeline_no_result, R.id.layout_lineups_no_result, R.id.layout_stats_no_result)
        waitFor("no result panels") { panels.all { empty.findViewById<View>(it).visibility == View.VISIBLE } }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.wv_timeline).visibility)
    }

    @Test
    fun animationScreenLoadsTheMatchAnimationUrl() {
        // No wait is used, so the URL must be loaded during setup. For id 104 it is base +
        // "animation/104.html".
        val screen = open(AnimationActivity::class.java, match("match.php?method=GET_MATCHES_LIVE", 104))
        assertEquals(base + "animation/104.html",
            shadowOf(screen.findViewById<WebView>(R.id.wv_animation)).lastLoadedUrl)
    }

    @Test
    fun liveScreenGivesThePlayerTheCutLinkAndMovesOnWhenAServerFails() {
        val live = open(MatchLiveActivity::class.java, match("match.php?method=GET_MATCHES_LIVE", 101))
        val spinner = live.findViewById<Spinner>(R.id.spin_match_link)
        // The adapter may still be null before the server list arrives. ?: 0 keeps the wait going
        // until exactly 3 entries are present.
        waitFor("servers") { (spinner.adapter?.count ?: 0) == 3 }
        assertEquals("Server 1", (spinner.adapter.getItem(0) as ServerMatch).name)
        val player = live.findViewById<PlayerView>(R.id.player_view_match)
        // Read the URI as soon as the player has it: the stand-in's file holds no media, so it fails afterwards.
        // One main-looper task at a time, so the failure that moves on to the next server can't run first.
        val looper = shadowOf(Looper.getMainLooper())
        // This is a 10-second real-time deadline. If no media item appears by then, the !! on the
        // next assertion fails the test.
        val end = System.currentTimeMillis() + 10_000
        while (player.player?.currentMediaItem == null && System.currentTimeMillis() < end) {
            // When the looper is idle, sleeping 5 ms lets background replies post their tasks
            // before the next check.
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        assertEquals(base + "stream/101.mp4", player.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        // Server 1 fails, server 2's page holds no link, the direct server 3 fails too: the notice shows.
        waitFor("all servers tried", 20_000) {
            // Each check advances the looper clock by 200 ms, so delayed retries and timeouts on
            // the main looper get to fire. The wait gives up after 20 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            live.findViewById<View>(R.id.layout_notify).visibility == View.VISIBLE
        }
        // Position 2 is the third server. Ending there shows the screen stepped through every
        // server in order.
        assertEquals(2, spinner.selectedItemPosition)
        assertEquals(live.getString(R.string.match_is_updating), live.text(R.id.tv_notify))
    }
}
