// Stand-in (compile only): an outside type that first-commit code no job reaches refers to.
package app.ads;

import android.content.Context;

public class AdsDialogHost {
    public Context context;
}
