/*
 * Groups the home screen's views under a ConstraintLayout root. The public constructor only stores
 * the views the caller passes in, so no lookup or null check happens here, whatever the NonNull
 * marks say. The fields are public and final, so the set of views is fixed once the binding is
 * built.
 */
package app.databinding;

import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.shimmer.ShimmerFrameLayout;
import databinding.LayoutNotifyBinding;

/**
 * Hand-written view binding of fragment_home (views looked up by the fragment that builds it).
 */
public final class FragmentHomeBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button btnAll;
    @NonNull
    public final Button btnLive;
    @NonNull
    public final ConstraintLayout layoutErrorLoadData;
    /**
     * Held as a binding object rather than a view, so its views are reached one level down through
     * it.
     */
    @NonNull
    public final LayoutNotifyBinding layoutNotify;
    @NonNull
    public final NestedScrollView layoutScrollView;
    /**
     * Two separate SwipeRefreshLayout fields, refreshLayout and refreshLayoutMatchLive. Each
     * instance keeps its own refresh listener and refreshing state.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final SwipeRefreshLayout refreshLayoutMatchLive;
    @NonNull
    public final RecyclerView rvMatchLive;
    @NonNull
    public final RecyclerView rvMatchToday;
    @NonNull
    public final RecyclerView rvSpotlightMatch;
    @NonNull
    public final ShimmerFrameLayout shimmerLayout;
    @NonNull
    public final TextView tvMatchToday;
    @NonNull
    public final TextView tvNumberLive;
    @NonNull
    public final TextView tvSpotlightMatch;

    /**
     * Arguments must follow this exact order. Several share a type: two Buttons, two
     * ConstraintLayouts, two SwipeRefreshLayouts, three RecyclerViews and three TextViews.
     * Swapping, say, rvMatchLive with rvMatchToday still compiles but binds the wrong list.
     */
    public FragmentHomeBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnAll,
            @NonNull Button btnLive,
            @NonNull ConstraintLayout layoutErrorLoadData,
            @NonNull LayoutNotifyBinding layoutNotify,
            @NonNull NestedScrollView layoutScrollView,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull SwipeRefreshLayout refreshLayoutMatchLive,
            @NonNull RecyclerView rvMatchLive,
            @NonNull RecyclerView rvMatchToday,
            @NonNull RecyclerView rvSpotlightMatch,
            @NonNull ShimmerFrameLayout shimmerLayout,
            @NonNull TextView tvMatchToday,
            @NonNull TextView tvNumberLive,
            @NonNull TextView tvSpotlightMatch) {
        this.rootView = rootView;
        this.btnAll = btnAll;
        this.btnLive = btnLive;
        this.layoutErrorLoadData = layoutErrorLoadData;
        this.layoutNotify = layoutNotify;
        this.layoutScrollView = layoutScrollView;
        this.refreshLayout = refreshLayout;
        this.refreshLayoutMatchLive = refreshLayoutMatchLive;
        this.rvMatchLive = rvMatchLive;
        this.rvMatchToday = rvMatchToday;
        this.rvSpotlightMatch = rvSpotlightMatch;
        this.shimmerLayout = shimmerLayout;
        this.tvMatchToday = tvMatchToday;
        this.tvNumberLive = tvNumberLive;
        this.tvSpotlightMatch = tvSpotlightMatch;
    }

    /**
     * Returns the root typed as ConstraintLayout, not as a plain View.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
