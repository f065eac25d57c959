/*
 * Holds the tournament detail screen's views as final fields set once by the constructor, with the
 * root reachable only through getRoot. Each argument is stored as given, with no lookup or null
 * check, so a missing view only surfaces when a caller uses that field.
 */
package databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/** View holder for activity_detail_tournament (DetailTournamentActivity). */
public final class ActivityDetailTournamentBinding {
    private final CoordinatorLayout rootView;
    public final CardView cardLogo;
    public final ImageView imgBack;
    public final ImageView imgTournamentLogo;
    public final TabLayout tabs;
    public final TextView tvTournamentName;
    public final ViewPager viewPager;

    /**
     * Arguments follow the field order. imgBack and imgTournamentLogo share a type, so passing
     * them swapped compiles but binds the wrong view.
     */
    public ActivityDetailTournamentBinding(CoordinatorLayout rootView, CardView cardLogo,
            ImageView imgBack, ImageView imgTournamentLogo, TabLayout tabs,
            TextView tvTournamentName, ViewPager viewPager) {
        this.rootView = rootView;
        this.cardLogo = cardLogo;
        this.imgBack = imgBack;
        this.imgTournamentLogo = imgTournamentLogo;
        this.tabs = tabs;
        this.tvTournamentName = tvTournamentName;
        this.viewPager = viewPager;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
