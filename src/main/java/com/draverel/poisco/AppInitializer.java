package com.draverel.poisco;

/**
 * Dismiss callback with an empty body, so a dismissal starts no work.
 */
public final class AppInitializer implements SocballApplication.DismissListener {

    @Override
    public final void onDismissed() {
        // Nothing to do on dismiss.
    }
}
