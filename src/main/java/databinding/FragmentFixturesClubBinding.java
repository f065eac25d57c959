/*
 * Holds the club fixtures screen's views as final fields set once: a RecyclerView with a
 * SwipeRefreshLayout and shimmer placeholder, an error layout, a no-result container and two
 * nested bindings for included layouts. Arguments are stored unchecked, and the root is reachable
 * only through getRoot.
 */
package databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Hand-written view binding of fragment_fixtures_club (views looked up by the fragment that builds it).
 */
public final class FragmentFixturesClubBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout errorLayout;
    /**
     * These two are bindings with private constructors, built only by LayoutNoResultBinding.bind
     * and LayoutNotifyBinding.bind. Their retry buttons are layoutNoResult.btnRetry and
     * layoutNotify.btnRetry.
     */
    @NonNull
    public final LayoutNoResultBinding layoutNoResult;
    @NonNull
    public final LayoutNotifyBinding layoutNotify;
    @NonNull
    public final ConstraintLayout layoutParentNoResult;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView rvFixtures;
    @NonNull
    public final ShimmerFrameLayout shimmerLayout;

    public FragmentFixturesClubBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout errorLayout,
            @NonNull LayoutNoResultBinding layoutNoResult,
            @NonNull LayoutNotifyBinding layoutNotify,
            @NonNull ConstraintLayout layoutParentNoResult,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull RecyclerView rvFixtures,
            @NonNull ShimmerFrameLayout shimmerLayout) {
        this.rootView = rootView;
        this.errorLayout = errorLayout;
        this.layoutNoResult = layoutNoResult;
        this.layoutNotify = layoutNotify;
        this.layoutParentNoResult = layoutParentNoResult;
        this.refreshLayout = refreshLayout;
        this.rvFixtures = rvFixtures;
        this.shimmerLayout = shimmerLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
