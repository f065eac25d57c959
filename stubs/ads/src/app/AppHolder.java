// Stand-in (compile only): an outside type that first-commit code no job reaches refers to.
package app;

import app.ads.ScreenState;

public final class AppHolder {
    public static AppHolder instance;
    public ScreenState screenState;
    public Object clock;
}
