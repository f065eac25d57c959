/*
 * Prepares the process at startup: it stores the API base URL, creates the match-alarm
 * notification channel on API 26 and later, and runs AppStartup. It also registers itself for both
 * activity and process lifecycle events. Each activity start records that activity unless an
 * app-open ad is on screen. When the process comes to the foreground, AppOpenAdManager shows a
 * cached ad in that activity if one is fresh enough. Otherwise it reports dismissal at once and
 * begins loading an ad when consent allows. The flags isLoadingAd and isShowingAd keep at most one
 * load and one show in progress.
 */
package com.draverel.poisco

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import app.api.ConsentManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date
import network.PremierScoreClient
import startup.AppStartup

/**
 * Serves as its own ActivityLifecycleCallbacks and process LifecycleObserver; both are registered
 * in onCreate.
 */
@Suppress("unused")
class SocballApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks,
    LifecycleObserver {

    lateinit var appOpenAdManager: AppOpenAdManager
    /**
     * Last started activity that was not an ad; the application holds it, so it can outlive that
     * activity.
     */
    private var currentActivity: Activity? = null

    private fun setupChannels() {
        // NotificationChannel exists only from API 26; older versions have no channels, so nothing
        // is created there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
        // Set first, so whatever AppStartup.init and later code build through PremierScoreClient
        // sees the base URL from resources.
        PremierScoreClient.baseUrl = getString(R.string.base_url)
        setupChannels()
        AppStartup.init(this)
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Application.onCreate finishes before any activity starts, so onActivityStarted always
        // finds this lateinit set.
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
     * ProcessLifecycleOwner sends ON_START when the app as a whole comes to the foreground, not
     * for each activity start.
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

    /**
     * Called once for each showAdIfAvailable call that passes the isShowingAd check: at once when
     * no ad is available, or after the ad closes or fails to show.
     */
    interface DismissListener {
        fun onDismissed()
    }

    inner class AppOpenAdManager {

        private var appOpenAd: AppOpenAd? = null
        private var isLoadingAd = false
        var isShowingAd = false

        /**
         * Wall-clock milliseconds from Date().time at the moment the cached ad loaded.
         */
        private var loadTime: Long = 0

        private val consentManager = ConsentManager.getInstance(applicationContext)

        private fun isAdAvailable(): Boolean {
            // An ad counts as available for 4 * 3_600_000 = 14,400,000 ms, which is 4
            // hours, after it loaded. Older ads are treated as absent.
            return this.appOpenAd != null && Date().time - loadTime < 4 * 3_600_000
        }

        fun loadAd(context: Context) {
            // Returns early while a load is pending or a fresh ad is cached, so repeated
            // foreground events start no parallel loads.
            if (isLoadingAd || isAdAvailable()) {
                return
            }
            isLoadingAd = true
            val request = AdRequest.Builder().build()
            val adUnitId = context.getString(R.string.open_app_ad_unit_id)
            val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                    loadTime = Date().time
                }

                // Only clears isLoadingAd and keeps no ad, so the next foreground event tries to
                // load again.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoadingAd = false
                }
            }
            AppOpenAd.load(context, adUnitId, request, loadCallback)
        }

        fun showAdIfAvailable(
            activity: Activity,
            listener: DismissListener
        ) {
            // A foreground event while an ad is on screen returns without calling the listener.
            if (isShowingAd) {
                return
            }
            if (!isAdAvailable()) {
                listener.onDismissed()
                if (consentManager.canRequestAds()) {
                    loadAd(activity)
                }
                return
            }
            // Both the dismiss and show-failure paths drop the ad, clear isShowingAd, notify the
            // listener and load the next ad when consent allows.
            appOpenAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    appOpenAd = null
                    isShowingAd = false
                    listener.onDismissed()
                    if (consentManager.canRequestAds()) {
                        loadAd(activity)
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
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
            // Set before show, so the ad activity that starts while the ad is shown is already
            // skipped by onActivityStarted.
            isShowingAd = true
            appOpenAd?.show(activity)
        }
    }
}
