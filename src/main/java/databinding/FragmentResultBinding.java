/*
 * Holds the result list screen's views as final fields set once: a RecyclerView with a
 * SwipeRefreshLayout and shimmer placeholder, plus a no-result container and the nested binding of
 * its included layout. Arguments are stored unchecked, and the root is reachable only through
 * getRoot.
 */
package databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Hand-written view binding of fragment_result (views looked up by the fragment that builds it).
 */
public final class FragmentResultBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * A binding, not a view. Its private constructor leaves LayoutNoResultBinding.bind as the only
     * source, and its retry button is layoutNoResult.btnRetry.
     */
    @NonNull
    public final LayoutNoResultBinding layoutNoResult;
    @NonNull
    public final ConstraintLayout layoutParentNoResult;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ShimmerFrameLayout shimmerLayout;

    public FragmentResultBinding(@NonNull ConstraintLayout rootView,
            @NonNull LayoutNoResultBinding layoutNoResult,
            @NonNull ConstraintLayout layoutParentNoResult,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull ShimmerFrameLayout shimmerLayout) {
        this.rootView = rootView;
        this.layoutNoResult = layoutNoResult;
        this.layoutParentNoResult = layoutParentNoResult;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.shimmerLayout = shimmerLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
