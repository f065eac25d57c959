/*
 * Thread-safe gate that lets a call through at most once per interval of elapsed-realtime
 * milliseconds; the check and interval changes share one lock.
 */
package app.ads;

import android.os.SystemClock;
import app.AppHolder;

public final class RateLimiter {
    public long intervalMillis;
    /**
     * Long.MIN_VALUE keeps the first sum far below now, so the first call passes.
     */
    public long lastRunTime = Long.MIN_VALUE;
    public final Object lock = new Object();

    public RateLimiter(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public final boolean tryAcquire() {
        synchronized (lock) {
            // Fails fast if the shared clock has not been set up yet.
            AppHolder.instance.clock.getClass();
            long now = SystemClock.elapsedRealtime();
            // With interval 1000 and last run 5000, a call at 5999 fails and one at 6000 passes.
            if (lastRunTime + intervalMillis > now) {
                return false;
            }
            this.lastRunTime = now;
            return true;
        }
    }

    public final void setIntervalMillis(long intervalMillis) {
        synchronized (lock) {
            this.intervalMillis = intervalMillis;
        }
    }
}
