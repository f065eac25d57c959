/*
 * Broadcast receiver that records on its owning screen state whether the user is present:
 * unlocking sets the flag and screen-off clears it.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class UserPresenceReceiver extends BroadcastReceiver {
    public final ScreenState owner;

    public UserPresenceReceiver(ScreenState screenState) {
        this.owner = screenState;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action leaves the flag unchanged.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            this.owner.userPresent = true;
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            this.owner.userPresent = false;
        }
    }
}
