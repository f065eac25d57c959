/*
 * Shows the splash layout, starts a five-second countdown and asks the consent manager to gather
 * the user's ad consent. Mobile Ads setup and the app-open ad load can start from two places:
 * right after the consent request when consent stored earlier already allows ads, or when the
 * consent flow completes. The atomic flag lets only the first of these run.
 */
package com.draverel.poisco

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.api.ConsentManager
import app.listeners.MobileAdsInitListener
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.FormError
import java.util.concurrent.atomic.AtomicBoolean

class SplashActivity : AppCompatActivity() {
    val adsInitialized = AtomicBoolean(false)
    lateinit var consentManager: ConsentManager

    /**
     * Written by SplashTimer on each tick as the whole seconds left, rounded up.
     */
    var remainingSeconds: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        SplashTimer(this).start()
        consentManager = ConsentManager.getInstance(applicationContext)

        consentManager.requestConsentInfo(this@SplashActivity, object : ConsentManager.ConsentGatheringCompleteListener {
            override fun onConsentComplete(result: FormError?) {
                // User's consent status successfully updated.
                if (consentManager.canRequestAds()) {
                    // Initialize the Google Mobile Ads SDK.
                    initializeMobileAds()
                }
            }

            fun onConsentInfoUpdateFailure(formError: FormError) {
                // User's consent status failed to update.
            }
        })

        // Checked again at once so that consent already stored lets ads start without waiting for
        // the form callback.
        if (consentManager.canRequestAds()) {
            initializeMobileAds()
        }
    }

    fun initializeMobileAds() {
        // Initialize the Google Mobile Ads SDK only once.
        if (adsInitialized.getAndSet(true)) {
            return
        }
        MobileAds.initialize(this, MobileAdsInitListener())

        (application as SocballApplication).appOpenAdManager.loadAd(this)
    }
}
