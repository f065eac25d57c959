package com.draverel.poisco

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.squareup.picasso.PicassoProvider
import network.PremierScoreClient
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the backend stand-in anew (fresh data). Port 0 takes a free port and points the app's
 * client at it, so parallel runs don't collide; 8089 is the one the app's base_url names.
 */
fun startBackend(port: Int = 0): BackendServer {
    backend?.stop()
    return BackendServer.start(port).also {
        backend = it
        if (port == 0) PremierScoreClient.baseUrl = it.baseUrl()
    }
}

private var backend: BackendServer? = null

/** The host's part that Robolectric leaves out: the manifest's content providers. */
fun installProviders() {
    Robolectric.setupContentProvider(PicassoProvider::class.java, "com.draverel.poisco.com.squareup.picasso")
}

/** Runs the main looper (network replies arrive on it) until the condition holds. */
fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

fun RecyclerView.count(): Int = adapter?.itemCount ?: 0
