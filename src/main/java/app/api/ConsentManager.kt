package app.api

import android.app.Activity
import android.content.Context
import app.listeners.ConsentCallback
import u0.s1_2
import u0.v1_2

class ConsentManager(context: Context) {

    interface ConsentGatheringCompleteListener {
        fun onConsentComplete(result: n2.f_2?)
    }

    class ConsentManagerFactory {

        /**
         * Returns one shared instance. Only the first caller's context is used, and later contexts
         * are ignored.
         */
        fun getInstance(context: Context): ConsentManager {
            var result = instance

            if (result == null) {
                // The second check under the lock stops two threads from both creating an
                // instance. The volatile field makes the unlocked first read see a fully set
                // value.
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

    /**
     * Built once per manager, from the context it was created with.
     */
    private val consentInformation: s1_2 = u0.a_2.a(context).b()

    fun requestConsentInfo(activity: Activity, listener: ConsentGatheringCompleteListener) {
        val debugSettingsBuilder = n2.a_2.a_3(activity)
        debugSettingsBuilder.a.add("ABCDEF012345")
        val debugSettings = debugSettingsBuilder.a()

        val requestParametersBuilder = n2.e_2.a_2()
        requestParametersBuilder.a = debugSettings
        val requestParameters = n2.e_2(requestParametersBuilder)

        val information = consentInformation
        val successListener = androidx.media3.exoplayer.analytics.a0_2(2, activity, listener)
        val failureListener = ConsentCallback(listener)
        // Flag the update as requested before handing it to the request executor
        synchronized(information.d) {
            information.f = true
        }
        // Stored before the task is queued, so the queued work and later readers see these
        // parameters.
        information.h = requestParameters
        val requestTask = information.b
        requestTask.c.execute(v1_2(requestTask, activity, requestParameters, successListener, failureListener))
    }

    /**
     * Returns false until requestConsentInfo has set f, whatever status is stored.
     */
    fun canRequestAds(): Boolean {
        val information = consentInformation
        val requested = synchronized(information.d) { information.f }
        // The stored consent status is only read once an update has been requested
        val status = if (!requested) 0 else information.a.b.getInt("consent_status", 0)
        // Only stored statuses 1 and 3 allow ads. A missing key reads as 0, which never allows
        // them.
        return status == 1 || status == 3
    }

    companion object {

        @Volatile
        private var instance: ConsentManager? = null

        val factory: ConsentManagerFactory = ConsentManagerFactory()
    }
}
