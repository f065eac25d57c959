/*
 * Holds the fixtures screen's views as final fields set once: a RecyclerView with a
 * SwipeRefreshLayout and shimmer placeholder, an error layout, a no-result container and two
 * nested bindings for included layouts. The constructor stores its arguments as given, and the
 * root is reachable only through getRoot.
 */
package databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Hand-written view binding of fragment_fixtures (views looked up by the fragment that builds it).
 */
public final class FragmentFixturesBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout errorLayout;
    /**
     * noResult and notify are bindings, not views. Their constructors are private, so they come
     * from LayoutNoResultBinding.bind and LayoutNotifyBinding.bind, and each retry button is
     * reached as noResult.btnRetry or notify.btnRetry.
     */
    @NonNull
    public final LayoutNoResultBinding noResult;
    @NonNull
    public final LayoutNotifyBinding notify;
    @NonNull
    public final ConstraintLayout parentNoResultLayout;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView rvFixtures;
    @NonNull
    public final ShimmerFrameLayout shimmerLayout;

    public FragmentFixturesBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout errorLayout,
            @NonNull LayoutNoResultBinding noResult,
            @NonNull LayoutNotifyBinding notify,
            @NonNull ConstraintLayout parentNoResultLayout,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull RecyclerView rvFixtures,
            @NonNull ShimmerFrameLayout shimmerLayout) {
        this.rootView = rootView;
        this.errorLayout = errorLayout;
        this.noResult = noResult;
        this.notify = notify;
        this.parentNoResultLayout = parentNoResultLayout;
        this.refreshLayout = refreshLayout;
        this.rvFixtures = rvFixtures;
        this.shimmerLayout = shimmerLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
