package com.draverel.poisco

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import app.api.ConsentManager
import com.google.android.gms.internal.ads.bh
import com.google.android.gms.internal.ads.bn
import com.google.android.gms.internal.ads.fl
import com.google.android.gms.internal.ads.n40
import com.google.android.gms.internal.ads.nv
import com.google.android.gms.internal.ads.rl
import com.google.android.gms.internal.ads.v40
import i0.l
import java.util.Date
import o.c4_2
import o.d4_2
import o.g_2
import o.k0_2
import o.k2_2
import o.n_2
import o.p_2
import o.r_2
import startup.AppStartup

/**
 * Tracks the last started activity so an app-open ad can be shown over it when the process comes
 * to the foreground.
 */
@Suppress("unused")
class SocballApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks,
    LifecycleObserver {

    private lateinit var appOpenAdManager: AppOpenAdManager
    private var currentActivity: Activity? = null

    private fun setupChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Posted match alarms must use this same channel ID. Recreating an existing channel
            // only updates its name and description.
            val notificationChannel = NotificationChannel(
                "com.draverel.poisco.alarm_match",
                getString(R.string.match_alarm_notification),
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.description = getString(R.string.match_alarm_notification_desc)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(notificationChannel)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The channel is created first, so it exists before anything can post to it.
        setupChannels()
        AppStartup.init(this)
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // onActivityStarted reads appOpenAdManager. No activity can start before
        // Application.onCreate returns, so assigning it last is still in time.
        appOpenAdManager = AppOpenAdManager()
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // An ad activity is started when an ad is showing, which should be ignored.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * For ProcessLifecycleOwner, ON_START fires when the app returns from the background, not on
     * each switch between activities.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        currentActivity?.let {
            appOpenAdManager.showAdIfAvailable(
                it,
                AppInitializer()
            )
        }
    }

    interface DismissListener {
        fun onDismissed()
    }

    /**
     * Holds at most one loaded ad, plus the state of loading and showing it.
     */
    inner class AppOpenAdManager {

        private var appOpenAd: i.a_2? = null
        private var isLoadingAd = false
        var isShowingAd = false

        private var loadTime: Long = 0

        private val consentManager = ConsentManager.getInstance(applicationContext)

        private fun isAdAvailable(): Boolean {
            // An ad counts as available for (1 shl 2) * 3_600_000 = 14,400,000 ms, which is 4
            // hours, after it loaded. Older ads are treated as absent.
            return this.appOpenAd != null && Date().time - loadTime < (1 shl 2) * 3_600_000
        }

        fun loadAd(context: Context) {
            // Prevents overlapping loads and replacing an ad that is still fresh.
            if (isLoadingAd || isAdAvailable()) {
                return
            }
            // Both load callbacks clear this flag, allowing the next load.
            isLoadingAd = true
            val request = g.f_2(g.f_2.a_2())
            val adUnitId = context.getString(R.string.open_app_ad_unit_id)
            val loadCallback = object : i.a_2.a_3() {
                override fun onAdLoaded(ad: i.a_2) {
                    appOpenAd = ad
                    isLoadingAd = false
                    loadTime = Date().time
                }

                override fun onAdFailedToLoad(loadAdError: g.k_2) {
                    isLoadingAd = false
                }
            }
            l.e(adUnitId, "adUnitId cannot be null.")
            l.b("#008 Must be called on the main UI thread.")
            rl.a(context)
            // load on a background executor when the SDK flags ask for it
            if (bn.d.d() as Boolean) {
                val flag: fl = rl.x9
                if (r_2.d.c.a(flag) as Boolean) {
                    n40.b.execute(i.b_2(context, adUnitId, request, loadCallback))
                    return
                }
            }
            val requestData: k2_2 = request.a
            val adapterCreator = nv()
            try {
                val adSize = d4_2.c()
                val clientApi: n_2 = p_2.f.b
                val adManager =
                    g_2(clientApi, context, adSize, adUnitId, adapterCreator).d(context, false) as k0_2?
                if (adManager != null) {
                    adManager.n2(bh(loadCallback, adUnitId))
                    adManager.E2(c4_2.a(context, requestData))
                }
            } catch (e: RemoteException) {
                v40.i("#007 Could not call remote method.", e)
            }
        }

        fun showAdIfAvailable(
            activity: Activity,
            listener: DismissListener
        ) {
            // Ignores a second request while an ad is already on screen.
            if (isShowingAd) {
                return
            }
            if (!isAdAvailable()) {
                // The listener is still notified when there is no ad, so callers are never left
                // waiting. A new ad is then loaded for the next foreground.
                listener.onDismissed()
                if (consentManager.canRequestAds()) {
                    loadAd(activity)
                }
                return
            }
            appOpenAd?.c(object : g.j_2() {
                override fun onAdDismissedFullScreenContent() {
                    // An ad is used once. Clearing it on dismiss or failure lets the next load
                    // proceed.
                    appOpenAd = null
                    isShowingAd = false
                    listener.onDismissed()
                    if (consentManager.canRequestAds()) {
                        loadAd(activity)
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: g.a_2) {
                    appOpenAd = null
                    isShowingAd = false
                    listener.onDismissed()
                    if (consentManager.canRequestAds()) {
                        loadAd(activity)
                    }
                }

                override fun onAdShowedFullScreenContent() {}
            }
            )
            // Set before the final call so that onActivityStarted leaves currentActivity unchanged
            // while the ad is up.
            isShowingAd = true
            appOpenAd?.d(activity)
        }
    }
}
