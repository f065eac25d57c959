/*
 * Robolectric tests of the match comment list on the live and animation screens, run against a
 * backend whose stored comments each test can read and change. open saves a signed-in user,
 * fetches the live match through the app's own API client and starts the screen with it.
 * comments() then waits for the first page before a test acts. row lays the list out at a fixed
 * size so view holders exist. pending counts queued refresh callbacks, so tests can tell that
 * paging or a refresh leaves exactly one refresh chain.
 */
package com.draverel.poisco

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api2.MatchApi
import app.dialogs.LoginDialog
import app.session.SessionStore
import backend.BackendServer
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.User
import com.draverel.poisco.ui.adapters.CommentAdapter
import network.PremierScoreClient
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    /**
     * Kept from setup so assertions can compare the screen with what the backend has stored.
     */
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = startBackend()
        installProviders()
    }

    /** Opens the match's screen as the lists do: "ARG_MATCH" = the live match as the app fetched it. */
    private fun <T : Activity> open(screen: Class<T>, matchId: Int, signedIn: Boolean = true): T {
        // The saved user has id 1, which is the id the post and like tests later expect on stored
        // comments and likes.
        if (signedIn) SessionStore(RuntimeEnvironment.getApplication())
            .saveUser(User(1, "Minh Tran", "minh@example.com", "", ""))
        // Uses the same live-match query the app's lists send; body()!! throws on an empty body
        // and first throws if no live match has that id.
        val match = PremierScoreClient.getClient().create(MatchApi::class.java)
            .getMatchesOn("com.draverel.poisco", 15, 0, 0, "GET_MATCHES_LIVE", 0)
            .execute().body()!!.first { it.id == matchId }
        // The match goes in as a bundle under the key the screens read.
        val intent = Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ARG_MATCH", match.toBundle())
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Only a visible list waits for rows; a signed-out screen hides the list, so there are no rows
     * to wait for.
     */
    private fun Activity.comments(): RecyclerView = findViewById<RecyclerView>(R.id.recycler_comments).also {
        if (signedIn(it)) waitFor("comments") { it.count() > 0 }
    }

    private fun signedIn(rv: RecyclerView) = rv.visibility == View.VISIBLE

    /**
     * Null items stay as null entries, so indexes keep matching adapter positions.
     */
    private val RecyclerView.contents get() = (adapter as CommentAdapter).items.map { it?.content }

    /** The row shown at an adapter position (lays the list out first). */
    private fun RecyclerView.row(position: Int): View {
        // Without a measure and layout pass no holders are bound and the !! below throws; a
        // position beyond what fits in 800 px also has none.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Runs every main-looper message that comes due within that many seconds, including delayed
     * refresh posts.
     */
    private fun clock(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** How many refresh runs are waiting in the main queue (one chain = one). */
    private fun pending(runnable: Runnable): Int {
        // Reads the queue's private linked list: mMessages is its head and each Message's next
        // field points to the following entry.
        val head = MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }
        val next = Message::class.java.getDeclaredField("next").apply { isAccessible = true }
        var message = head.get(Looper.getMainLooper().queue) as Message?
        var n = 0
        while (message != null) {
            // Identity match: two entries for one runnable would mean a refresh was posted twice.
            if (message.callback === runnable) n++
            message = next.get(message) as Message?
        }
        return n
    }

    @Test
    fun signedInListShowsTheMatchsNewestCommentsFirst() {
        val list = open(MatchLiveActivity::class.java, 101).comments()
        // The first page holds ten rows, and they equal the backend's first ten comments in the
        // same order, newest first.
        assertEquals(10, list.count())
        assertEquals("Half-time soon.", list.row(0).text(R.id.tv_content))
        assertEquals("Minh Tran", list.row(1).text(R.id.tv_name))
        assertEquals(server.comments(101).take(10).map { it.content }, list.contents)
    }

    @Test
    fun postedCommentShowsAtTopAndIsStoredWhileAnEmptyOneCannotBeSent() {
        val live = open(MatchLiveActivity::class.java, 101)
        val list = live.comments()
        val edit = live.findViewById<EditText>(R.id.edit_comment)
        val send = live.findViewById<View>(R.id.btn_send)
        edit.setText("   ")
        // Text made only of spaces counts as empty, so send stays disabled.
        assertFalse(send.isEnabled)

        edit.setText("Great pressing!")
        send.performClick()
        // The comment shows at the top at once, before the backend answers; the box then clears
        // and send disables again.
        assertEquals("Great pressing!", list.contents[0])
        assertEquals("", edit.text.toString())
        assertFalse(send.isEnabled)
        // The top item's id changes once the backend's answer replaces the local row; eleven rows
        // are the first ten plus the posted one.
        waitFor("the stored comment") { (list.adapter as CommentAdapter).items[0]!!.id == 15 }
        assertEquals("Great pressing!", server.comments(101)[0].content)
        assertEquals(1, server.comments(101)[0].userId)
        assertEquals(11, list.count())
    }

    @Test
    fun anotherUsersCommentAppearsOnceAfterTenSecondsWithOneRefreshChain() {
        val screen = open(AnimationActivity::class.java, 104)
        val list = screen.comments()
        assertEquals(listOf("Arvena keep the ball well.", "Tight start in Lucerna."), list.contents)
        // Added on the backend under another user id, so only a refresh can bring it to the
        // screen.
        server.addComment(104, 2, "Arvena hit the bar!")
        // Ten seconds let one refresh come due.
        clock(10)
        waitFor("the refreshed comment") { list.count() == 3 }
        assertEquals("Arvena hit the bar!", list.contents[0])
        // Exactly one queued refresh means the chain reposted itself once rather than forking.
        assertEquals(1, pending(screen.refreshRunnable))
        clock(10)
        // A second refresh runs and the list stays at three, so the same comment is not added
        // twice.
        waitFor("the next refresh") { pending(screen.refreshRunnable) == 1 }
        assertEquals(3, list.count())
    }

    @Test
    fun scrollingToTheEndLoadsOlderComments() {
        val live = open(MatchLiveActivity::class.java, 101)
        val list = live.comments()
        // Lays the list out first so the scroll below has laid-out rows to move.
        list.row(0)
        list.scrollBy(0, -100_000)
        // Twelve rows are the first ten plus two older comments appended at the end, oldest last.
        waitFor("older comments") { list.count() == 12 }
        assertEquals(listOf("Northbridge look sharp in the warm-up.", "Big game tonight!"), list.contents.takeLast(2))
        // Loading older comments leaves one refresh chain queued, not two.
        assertEquals(1, pending(live.refreshRunnable))
    }

    @Test
    fun likeRaisesTheCountAndUnlikeLowersIt() {
        val list = open(MatchLiveActivity::class.java, 101).comments()
        // The count and label change at once, before the backend stores the like.
        list.row(0).findViewById<View>(R.id.tv_like).performClick()
        assertEquals("1", list.row(0).text(R.id.tv_number_like))
        assertEquals("Liked", list.row(0).text(R.id.tv_like))
        // The stored like set holds the signed-in user's id, 1.
        waitFor("the stored like") { server.comments(101)[0].likes == setOf(1) }

        list.row(0).findViewById<View>(R.id.tv_like).performClick()
        // With no likes the count text is blank rather than "0".
        assertEquals("", list.row(0).text(R.id.tv_number_like))
        assertEquals("Like", list.row(0).text(R.id.tv_like))
        waitFor("the stored unlike") { server.comments(101)[0].likes.isEmpty() }
    }

    @Test
    fun signedOutCommentBoxOffersLogin() {
        // No user is saved, so the screen shows the login prompt instead of the list.
        val live = open(MatchLiveActivity::class.java, 101, signedIn = false)
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.layout_login_prompt).visibility)
        assertEquals(View.GONE, live.findViewById<View>(R.id.recycler_comments).visibility)
        live.findViewById<View>(R.id.btn_login).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is LoginDialog)
    }
}
