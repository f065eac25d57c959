/*
 * Holds references to the club detail screen's views so callers read them as fields instead of
 * looking them up. The constructor only stores what it is given, so the caller must find every
 * view first, and nothing here checks for null.
 */
package databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** View holder for activity_detail_club (DetailClubActivity). */
public final class ActivityDetailClubBinding {
    /**
     * Private and reachable only through getRoot, while each child view is a public final field.
     */
    private final CoordinatorLayout rootView;
    public final ImageView imgBack;
    public final ImageView imgClubLogo;
    public final TabLayout tabs;
    public final TextView tvTournamentName;
    public final ViewPager viewPager;

    public ActivityDetailClubBinding(CoordinatorLayout rootView, ImageView imgBack,
            ImageView imgClubLogo, TabLayout tabs, TextView tvTournamentName, ViewPager viewPager) {
        this.rootView = rootView;
        this.imgBack = imgBack;
        this.imgClubLogo = imgClubLogo;
        this.tabs = tabs;
        this.tvTournamentName = tvTournamentName;
        this.viewPager = viewPager;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
