// Stand-in (compile only): an outside type that first-commit code no job reaches refers to.
// Not part of appcompat: Context.bindService with an executor (API 29).
package androidx.appcompat.widget;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import java.util.concurrent.Executor;

public final class y_2 {
    private y_2() {}

    public static boolean g(int flags, Context context, Intent intent, ServiceConnection connection, Executor executor) {
        return context.bindService(intent, flags, executor, connection);
    }
}
