// Stand-in for the User Messaging Platform SDK (not the vendor's code): written from this app's calls only.
// Consent is never required here: an update succeeds with status NOT_REQUIRED and no form is shown.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
