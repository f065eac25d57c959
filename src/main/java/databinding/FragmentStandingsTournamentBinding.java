/*
 * Holds the tournament standings screen's views as final fields set once: the standings list with
 * its own layout, a season Spinner, a shimmer placeholder, a no-result container and the nested
 * binding of its included layout. Unlike the list screens, it has no SwipeRefreshLayout. Arguments
 * are stored unchecked, and the root is reachable only through getRoot.
 */
package databinding;

import android.widget.Spinner;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Hand-written view binding of fragment_standings_tournament (views looked up by the fragment that builds it).
 */
public final class FragmentStandingsTournamentBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * A binding whose private constructor makes LayoutNoResultBinding.bind its only source. Its
     * retry button is layoutNoResult.btnRetry.
     */
    @NonNull
    public final LayoutNoResultBinding layoutNoResult;
    @NonNull
    public final ConstraintLayout layoutParentNoResult;
    @NonNull
    public final ConstraintLayout layoutStandings;
    @NonNull
    public final RecyclerView rvStandings;
    @NonNull
    public final ShimmerFrameLayout shimmerLayout;
    @NonNull
    public final Spinner spinSeason;

    public FragmentStandingsTournamentBinding(@NonNull ConstraintLayout rootView,
            @NonNull LayoutNoResultBinding layoutNoResult,
            @NonNull ConstraintLayout layoutParentNoResult,
            @NonNull ConstraintLayout layoutStandings,
            @NonNull RecyclerView rvStandings,
            @NonNull ShimmerFrameLayout shimmerLayout,
            @NonNull Spinner spinSeason) {
        this.rootView = rootView;
        this.layoutNoResult = layoutNoResult;
        this.layoutParentNoResult = layoutParentNoResult;
        this.layoutStandings = layoutStandings;
        this.rvStandings = rvStandings;
        this.shimmerLayout = shimmerLayout;
        this.spinSeason = spinSeason;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
