// Stand-in (compile only): an outside type that first-commit code no job reaches refers to.
package app.ads;

import android.content.Context;
import android.net.Uri;

public abstract class ScreenState {
    public boolean userPresent;

    public abstract void openUri(Context context, Uri uri);
}
