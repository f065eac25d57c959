// Stand-in (compile only): an outside type that first-commit code no job reaches refers to.
// A connection that ConnectionTracker binds and unbinds without keeping track of it.
package app.binding;

import android.content.ServiceConnection;

public interface UntrackedConnection extends ServiceConnection {
}
