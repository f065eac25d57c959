/*
 * Wraps the UMP SDK's ConsentInformation in one shared instance. requestConsentInfo refreshes
 * consent status and, on success, has UMP show the consent form if it needs one, then reports the
 * end through a ConsentGatheringCompleteListener. ConsentManagerFactory builds the instance lazily
 * into the companion's volatile field, so all callers share one ConsentInformation. canRequestAds
 * and isPrivacyOptionsRequired read that status, so their answers depend on an update having
 * finished first.
 */
package app.api

import android.app.Activity
import android.content.Context
import app.listeners.ConsentCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentManager(context: Context) {

    fun interface ConsentGatheringCompleteListener {
        fun onConsentComplete(result: FormError?)
    }

    class ConsentManagerFactory {

        /**
         * Uses double-checked locking. The unlocked read skips the lock once the instance exists,
         * and the second read under the lock keeps two threads from each building one. Only the
         * first caller's context is used, and later contexts are ignored.
         */
        fun getInstance(context: Context): ConsentManager {
            var result = instance

            if (result == null) {
                synchronized(this) {
                    result = instance

                    if (result == null) {
                        result = ConsentManager(context)
                        instance = result
                    }
                }
            }

            return result!!
        }
    }

    val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    fun requestConsentInfo(activity: Activity, listener: ConsentGatheringCompleteListener) {
        val debugSettingsBuilder = ConsentDebugSettings.Builder(activity)
        // Adds a fixed hashed test device id to the debug settings sent with every request.
        debugSettingsBuilder.addTestDeviceHashedId("ABCDEF012345")
        val debugSettings = debugSettingsBuilder.build()

        val requestParametersBuilder = ConsentRequestParameters.Builder()
        requestParametersBuilder.setConsentDebugSettings(debugSettings)
        val requestParameters = requestParametersBuilder.build()

        val information = consentInformation
        val successListener = ConsentInformation.OnConsentInfoUpdateSuccessListener {
            // Runs only after the status update succeeds. The adapter then calls the listener once
            // the form is dismissed or found not needed.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentCallbackAdapter(listener))
        }
        val failureListener = ConsentCallback(listener)
        information.requestConsentInfoUpdate(activity, requestParameters, successListener, failureListener)
    }

    /**
     * Returns false until a consent update has succeeded.
     */
    fun canRequestAds(): Boolean {
        return consentInformation.canRequestAds()
    }

    fun isPrivacyOptionsRequired(): Boolean {
        // NOT_REQUIRED and UNKNOWN, the state before any update, both give false.
        return consentInformation.privacyOptionsRequirementStatus ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    fun showPrivacyOptionsForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener)
    }

    companion object {

        @Volatile
        private var instance: ConsentManager? = null

        val factory: ConsentManagerFactory = ConsentManagerFactory()

        fun getInstance(context: Context): ConsentManager = factory.getInstance(context)
    }
}
