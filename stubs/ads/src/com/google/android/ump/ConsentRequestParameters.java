// Stand-in for the User Messaging Platform SDK (not the vendor's code): written from this app's calls only.
// Consent is never required here: an update succeeds with status NOT_REQUIRED and no form is shown.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static final class Builder {
        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
