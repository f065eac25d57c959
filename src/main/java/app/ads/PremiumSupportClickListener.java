/*
 * Dialog button listener that asks the app-wide screen state to open a fixed help page URI in the
 * host's context.
 */
package app.ads;

import android.content.DialogInterface;
import android.net.Uri;
import app.AppHolder;

public final class PremiumSupportClickListener implements DialogInterface.OnClickListener {
    public final AdsDialogHost host;

    public PremiumSupportClickListener(AdsDialogHost adsDialogHost) {
        this.host = adsDialogHost;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so every button opens the same page.
        AppHolder.instance.screenState.openUri(this.host.context, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
    }
}
