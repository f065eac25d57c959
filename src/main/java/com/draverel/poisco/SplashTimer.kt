/*
 * Counts down five seconds in one-second ticks, publishing the seconds left to the splash
 * activity. At the end it asks the application's app-open ad manager to show an ad. After the ad
 * is dismissed, MainActivity starts only if ads may be requested.
 */
package com.draverel.poisco

import android.content.Intent
import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

class SplashTimer(private val activity: SplashActivity) : CountDownTimer(5000, 1000) {
  override fun onTick(millisUntilFinished: Long) {
    // toSeconds truncates, so adding 1 rounds up: 4300 ms gives 4 + 1 = 5.
    activity.remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
  }

  override fun onFinish() {
    // Finished countdown, move to the next activity
    (activity.application as SocballApplication).appOpenAdManager.showAdIfAvailable(
      activity,
      SplashAdCallback(activity)
    )
  }

  class SplashAdCallback(private val activity: SplashActivity) :
    SocballApplication.DismissListener {

    override fun onDismissed() {
      if (activity.consentManager.canRequestAds()) {
        val i = Intent(activity, MainActivity::class.java)
        activity.startActivity(i)
      }
    }
  }
}
