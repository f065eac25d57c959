/*
 * Holds the tournament list screen's views as final fields set once: rvTournaments with a
 * SwipeRefreshLayout and shimmer placeholder, an error-loading layout and the nested binding of an
 * included notify layout. Unlike the fixtures screens, it has no no-result container. The root is
 * reachable only through getRoot.
 */
package databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Hand-written view binding of fragment_tournament (views looked up by the fragment that builds it).
 */
public final class FragmentTournamentBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout layoutErrorLoadData;
    /**
     * A binding, not a view. It is obtainable only from LayoutNotifyBinding.bind, and its retry
     * button is layoutNotify.btnRetry.
     */
    @NonNull
    public final LayoutNotifyBinding layoutNotify;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView rvTournaments;
    @NonNull
    public final ShimmerFrameLayout shimmerLayout;

    public FragmentTournamentBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout layoutErrorLoadData,
            @NonNull LayoutNotifyBinding layoutNotify,
            @NonNull SwipeRefreshLayout refreshLayout,
            @NonNull RecyclerView rvTournaments,
            @NonNull ShimmerFrameLayout shimmerLayout) {
        this.rootView = rootView;
        this.layoutErrorLoadData = layoutErrorLoadData;
        this.layoutNotify = layoutNotify;
        this.refreshLayout = refreshLayout;
        this.rvTournaments = rvTournaments;
        this.shimmerLayout = shimmerLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
