/*
 * Forwards the UMP consent form's dismissal, with its FormError or null, to a
 * ConsentGatheringCompleteListener.
 */
package app.api

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

class ConsentCallbackAdapter(val listener: ConsentManager.ConsentGatheringCompleteListener) :
    ConsentForm.OnConsentFormDismissedListener {


    override fun onConsentFormDismissed(result: FormError?) {
        listener.onConsentComplete(result)
    }
}
