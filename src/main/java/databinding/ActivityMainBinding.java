/*
 * Holds the main screen's views as final fields set once by the constructor: the toolbar and its
 * title, the user card with avatar, the privacy icon, the bottom navigation and an offline layout.
 * No view is looked up or checked here; the caller supplies each one, and the root is reachable
 * only through getRoot.
 */
package databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** View holder for activity_main (MainActivity). */
public final class ActivityMainBinding {
    private final ConstraintLayout rootView;
    public final CardView cvUser;
    public final ImageView imgAvatar;
    public final ImageView imgPrivacySetting;
    public final ConstraintLayout layoutOffline;
    public final BottomNavigationView navView;
    public final Toolbar toolbar;
    public final TextView tvTitle;

    public ActivityMainBinding(ConstraintLayout rootView, CardView cvUser, ImageView imgAvatar,
            ImageView imgPrivacySetting, ConstraintLayout layoutOffline, BottomNavigationView navView,
            Toolbar toolbar, TextView tvTitle) {
        this.rootView = rootView;
        this.cvUser = cvUser;
        this.imgAvatar = imgAvatar;
        this.imgPrivacySetting = imgPrivacySetting;
        // layoutOffline has the same type as rootView, so passing one in the other's place
        // compiles but binds the wrong view.
        this.layoutOffline = layoutOffline;
        this.navView = navView;
        this.toolbar = toolbar;
        this.tvTitle = tvTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
