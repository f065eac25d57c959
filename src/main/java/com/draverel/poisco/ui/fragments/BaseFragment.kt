/*
 * Shows interstitial ads before starting an activity, for the fragments that subclass it.
 * requestGDRP must run first, because it sets the lateinit consent manager that loadInterstitialAd
 * reads. Once ads may be requested, it starts the Mobile Ads SDK, whose completion calls the
 * overridable initInterstitial hook. loadInterstitialAd keeps the loaded ad in a shared field, and
 * showInterstitial uses it up: the intent starts when the ad is dismissed or fails to show, or at
 * once when no ad is shown, and a new ad is then loaded with the last unit id.
 */
package com.draverel.poisco.ui.fragments

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import app.api.ConsentManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

open class BaseFragment : Fragment() {

    lateinit var googleMobileAdsConsentManager: ConsentManager
    private var interstitialAd : InterstitialAd? = null
    /**
     * Set by the first initializeMobileAdsSdk call, so the SDK is initialized at most once even
     * when both consent paths in requestGDRP reach it.
     */
    val isMobileAdsInitializeCalled = AtomicBoolean(false)
    val initialLayoutComplete = AtomicBoolean(false)
    /**
     * Overwritten by each loadInterstitialAd call, so the reloads in showInterstitial reuse the
     * unit id passed most recently.
     */
    private var defaultInterstitialAdUnitId = "ca-app-pub-0000000000000000/0000000000"

    open fun loadInterstitialAd(adUnitId: String) {
        defaultInterstitialAdUnitId = adUnitId
        // Throws if requestGDRP has not yet set the consent manager; without consent no request is
        // made and the current ad field is left as it was.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(requireContext(), adUnitId, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd)
                {
                    interstitialAd = ad
                }
                override fun onAdFailedToLoad(error: LoadAdError)
                {
                    interstitialAd = null
                }
            })
        }
    }
    open fun showInterstitial(intent : Intent, needShowAds : Boolean = false) {

        val preferences: SharedPreferences = requireContext().getSharedPreferences("com.draverel.poisco", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = preferences.edit()
        if (interstitialAd != null) {

            // A forced show skips the two-minute throttle and does not update the stored last-show
            // time.
            if (needShowAds) {
                if (interstitialAd != null) {
                    interstitialAd!!.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdDismissedFullScreenContent()
                            {
                                interstitialAd = null
                                // Preload the next interstitial ad.
                                loadInterstitialAd(defaultInterstitialAdUnitId)
                                startActivity(intent)
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError)
                            {
                                interstitialAd = null
                                startActivity(intent)
                            }

                            override fun onAdShowedFullScreenContent() {
                            }
                        }
                }
                interstitialAd?.show(requireActivity())
                // Returning here means the intent starts only from the ad callbacks, so it is not
                // launched twice.
                return
            } else {
                // Unless forced, show an ad at most once every two minutes.
                val lastShow = preferences.getLong("TAG_LAST_SHOW_AD", 0)
                val nowMillis = Calendar.getInstance().timeInMillis
                // For example, a last show at 1,000,000 ms and now at 1,100,000 ms gives 100,000
                // ms, below 120,000, so no ad is shown and the intent starts at once; with no
                // stored time the default of 0 lets the first check pass.
                val isIntervalPassed = (nowMillis - lastShow) >= TimeUnit.MINUTES.toMillis(2)
                if (isIntervalPassed) {
                    // The time is saved before the ad is shown, so a show that then fails still
                    // starts a new interval.
                    editor.putLong("TAG_LAST_SHOW_AD", nowMillis)
                    editor.commit()
                }

                if (isIntervalPassed) {
                    if (interstitialAd != null) {

                        interstitialAd?.fullScreenContentCallback =
                            object : FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent()
                                {
                                    startActivity(intent)
                                    interstitialAd = null
                                    // Preload the next interstitial ad.
                                    loadInterstitialAd(defaultInterstitialAdUnitId)
                                }

                                override fun onAdFailedToShowFullScreenContent(adError: AdError)
                                {
                                    interstitialAd = null
                                    startActivity(intent)
                                }

                                override fun onAdShowedFullScreenContent() {
                                }
                            }
                    }

                    interstitialAd?.show(requireActivity())
                    return

                } else if (interstitialAd == null) {
                    loadInterstitialAd(defaultInterstitialAdUnitId)
                }
            }

        } else {
            // With no ad ready, a load starts for a later call, and the intent is launched below
            // without an ad.
            loadInterstitialAd(defaultInterstitialAdUnitId)
        }

        // Reached only when no ad was shown.
        startActivity(intent)
    }

    /**
     * Called from the SDK initialization callback; it does nothing here, and subclasses can
     * override it to load their ad.
     */
    open fun initInterstitial()
    {}

    open fun initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(requireContext()) { initInterstitial() }
    }

    fun requestGDRP()
    {
        googleMobileAdsConsentManager = ConsentManager.getInstance(requireContext())
        // This callback checks consent again once requestConsentInfo reports back, while the check
        // below uses consent already stored from an earlier session.
        googleMobileAdsConsentManager.requestConsentInfo(requireActivity()) {
            if (googleMobileAdsConsentManager.canRequestAds()) {
                initializeMobileAdsSdk()
            }
        }

        // Attempt to load ads using consent obtained in the previous session.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            initializeMobileAdsSdk()
        }
    }

}
