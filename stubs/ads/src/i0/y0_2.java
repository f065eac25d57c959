// Stand-in (compile only): an outside type that first-commit code no job reaches refers to.
package i0;

import android.content.ServiceConnection;

public interface y0_2 extends ServiceConnection {
}
