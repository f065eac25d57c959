/*
 * Groups the animation screen's views, its WebView and its comment box under a ConstraintLayout
 * root. The public constructor only stores what the caller passes in and does no lookup or null
 * check. The comment box has the same CommentLayoutBinding type as LiveMatchBinding's
 * commentLayout, but the field here is named layoutComment.
 */
package databinding;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.databinding.CommentLayoutBinding;

/**
 * Hand-written view binding of activity_animation (views looked up by AnimationActivity).
 */
public final class ActivityAnimationBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView imgBack;
    @NonNull
    public final ImageView imgTeamAwayLogo;
    @NonNull
    public final ImageView imgTeamHomeLogo;
    /**
     * A nested binding rather than a view. Its views are reached through its fields, and
     * CommentLayoutBinding.bind can build it from the included root.
     */
    @NonNull
    public final CommentLayoutBinding layoutComment;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvTeamAwayName;
    @NonNull
    public final TextView tvTeamHomeName;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTournamentName;
    @NonNull
    public final WebView wvAnimation;

    /**
     * Arguments must follow this order. Three ImageViews and four TextViews share types, so
     * swapping imgTeamAwayLogo with imgTeamHomeLogo, or tvTeamAwayName with tvTeamHomeName, still
     * compiles but shows each team's logo or name in the other's place.
     */
    public ActivityAnimationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgBack,
            @NonNull ImageView imgTeamAwayLogo, @NonNull ImageView imgTeamHomeLogo,
            @NonNull CommentLayoutBinding layoutComment, @NonNull Toolbar toolbar,
            @NonNull TextView tvTeamAwayName, @NonNull TextView tvTeamHomeName,
            @NonNull TextView tvTitle, @NonNull TextView tvTournamentName,
            @NonNull WebView wvAnimation) {
        this.rootView = rootView;
        this.imgBack = imgBack;
        this.imgTeamAwayLogo = imgTeamAwayLogo;
        this.imgTeamHomeLogo = imgTeamHomeLogo;
        this.layoutComment = layoutComment;
        this.toolbar = toolbar;
        this.tvTeamAwayName = tvTeamAwayName;
        this.tvTeamHomeName = tvTeamHomeName;
        this.tvTitle = tvTitle;
        this.tvTournamentName = tvTournamentName;
        this.wvAnimation = wvAnimation;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
