// Stand-in for the User Messaging Platform SDK (not the vendor's code): written from this app's calls only.
// Consent is never required here: an update succeeds with status NOT_REQUIRED and no form is shown.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
