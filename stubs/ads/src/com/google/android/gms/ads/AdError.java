// Stand-in for the Google Mobile Ads SDK (not the vendor's code): written from this app's calls only.
// Ads never load here: every load reports "no fill" and nothing is ever shown.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
