/*
 * Process-wide wrapper around Context.bindService and unbindService that records which
 * ServiceConnection objects it bound. bind stores a connection in the bindings map first and
 * removes it if binding throws or returns false. unbind checks the map and then drops the entry.
 * Connections implementing UntrackedConnection skip the map in both methods.
 */
package app.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    public static volatile ConnectionTracker instance = null;
    public static final Object lock = new Object();
    /**
     * Maps each tracked connection to itself. Being a concurrent map, it can be updated from
     * threads calling bind and unbind at once.
     */
    @NonNull
    public final ConcurrentHashMap<ServiceConnection, ServiceConnection> bindings = new ConcurrentHashMap<>();

    public final boolean bind(Context context, String service, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        ComponentName name = intent.getComponent();
        if (name != null) {
            String packageName = name.getPackageName();
            try {
                // A package in the stopped state is refused before anything is tracked. An unknown
                // package falls through, and bindService handles it.
                if ((context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        if (!(connection instanceof UntrackedConnection)) {
            // putIfAbsent keeps the first entry. Rebinding the very same object warns nothing; the
            // warning fires only when an equal but distinct connection was already stored.
            ServiceConnection putIfAbsent = this.bindings.putIfAbsent(connection, connection);
            if (putIfAbsent != null && connection != putIfAbsent) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, service, intent.getAction()));
            }
            boolean bound;
            try {
                // The executor overload exists from Android 10 (API 29) onward. Older devices, or
                // a null executor, use the three-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
                    bound = context.bindService(intent, flags, executor, connection);
                } else {
                    bound = context.bindService(intent, connection, flags);
                }
            } catch (Throwable throwable) {
                // Removes the entry before rethrowing, so a failed bind leaves nothing for unbind
                // to act on later.
                this.bindings.remove(connection, connection);
                throw throwable;
            }
            if (!bound) {
                this.bindings.remove(connection, connection);
                return false;
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null) {
            return context.bindService(intent, flags, executor, connection);
        } else {
            return context.bindService(intent, connection, flags);
        }
    }

    public final void unbind(@NonNull Context context, @NonNull ServiceConnection serviceConnection) {
        // A tracked connection unbinds its stored value. The finally block removes the entry even
        // if unbindService throws something not ignored here.
        if (!(serviceConnection instanceof UntrackedConnection) && this.bindings.containsKey(serviceConnection)) {
            try {
                ServiceConnection service = this.bindings.get(serviceConnection);
                try {
                    context.unbindService(service);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
                }
            } finally {
                this.bindings.remove(serviceConnection);
            }
            return;
        }
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
        }
    }

    @NonNull
    public static ConnectionTracker getInstance() {
        // The unlocked first check avoids taking the lock once the instance exists. The second
        // check, under the lock, stops two threads from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return Objects.requireNonNull(instance);
    }
}
