/*
 * Tests app start and MainActivity's lifecycle under Robolectric against a freshly started
 * backend. One test lets the splash countdown elapse, then builds MainActivity from the intent the
 * splash started. The other counts the network callbacks that MainActivity holds across its
 * lifecycle.
 */
package com.draverel.poisco

import android.net.ConnectivityManager
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashCountdownOpensMainScreenWithTodaysMatches() {
        startBackend()
        installProviders()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The looper clock jumps 6 seconds, running the delayed tasks due by then. The countdown
        // must therefore fit within 6 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // Building from next passes on whatever extras the splash put in the intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val today = main.findViewById<RecyclerView>(R.id.rv_match_today)
        waitFor("today's matches") { today.count() > 0 }
        assertEquals("Home", main.findViewById<android.widget.TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun mainScreenLetsGoOfItsNetworkCallbackWhenDestroyed() {
        startBackend()
        installProviders()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val connectivity = shadowOf(controller.get().getSystemService(ConnectivityManager::class.java))
        // Setup registers exactly one callback, and destroy must remove it.
        assertEquals(1, connectivity.networkCallbacks.size)
        controller.pause().stop().destroy()
        assertEquals(0, connectivity.networkCallbacks.size)
    }
}
