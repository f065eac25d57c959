package com.draverel.poisco

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start command: the host's part of a launch. Starts the backend stand-in, launches
 * SplashActivity as the launcher would, lets the countdown pass and prints what the main screen shows.
 * Not part of the test suite (its name matches no test pattern); run with -Dtest=AppRunner.
 */
@RunWith(RobolectricTestRunner::class)
class AppRunner {
    @Test
    fun start() {
        startBackend(8089)
        installProviders()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val today = main.findViewById<RecyclerView>(R.id.rv_match_today)
        waitFor("the Home lists") { today.count() > 0 }
        println("== " + main.findViewById<TextView>(R.id.tv_title).text)
        for (id in listOf(R.id.tv_spotlight_match to R.id.rv_spotlight_match, R.id.tv_match_today to R.id.rv_match_today)) {
            println("-- " + main.findViewById<TextView>(id.first).text)
            val list = main.findViewById<RecyclerView>(id.second)
            for (i in 0 until list.childCount) println("   " + texts(list.getChildAt(i)).joinToString("  "))
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
