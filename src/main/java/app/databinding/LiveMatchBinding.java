/*
 * Groups the live-match screen's views under a ConstraintLayout root. The public constructor only
 * stores the views the caller passes in and does no lookup or null check. The comment box arrives
 * as a CommentLayoutBinding, the type whose bind method finds its views by ID. Here layoutNotify
 * is a plain LinearLayoutCompat, unlike the nested binding of the same name in
 * FragmentHomeBinding.
 */
package app.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

/**
 * Hand-written view binding of activity_match_live (views looked up by MatchLiveActivity).
 */
public final class LiveMatchBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button btnReload;
    @NonNull
    public final ImageView imgBack;
    @NonNull
    public final ImageView imgReloadCurrentServer;
    @NonNull
    public final ImageView imgTeamAwayLogo;
    @NonNull
    public final ImageView imgTeamHomeLogo;
    /**
     * A nested binding rather than a view, so the comment box's views are reached through its own
     * fields.
     */
    @NonNull
    public final CommentLayoutBinding commentLayout;
    @NonNull
    public final LinearLayoutCompat layoutNotify;
    /**
     * Two media3 PlayerViews, one for the normal layout and one for full screen. Each is a
     * separate view instance.
     */
    @NonNull
    public final PlayerView playerViewMatch;
    @NonNull
    public final PlayerView playerViewMatchFullscreen;
    @NonNull
    public final ProgressBar progressLoadLink;
    @NonNull
    public final Spinner spinMatchLink;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvNotify;
    @NonNull
    public final TextView tvTeamAwayName;
    @NonNull
    public final TextView tvTeamHomeName;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTournamentName;

    /**
     * Arguments must follow this exact order. Several share a type: four ImageViews, five
     * TextViews and two PlayerViews. Swapping imgTeamAwayLogo with imgTeamHomeLogo, or
     * tvTeamAwayName with tvTeamHomeName, still compiles but shows each team in the other's place.
     */
    public LiveMatchBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnReload,
            @NonNull ImageView imgBack, @NonNull ImageView imgReloadCurrentServer,
            @NonNull ImageView imgTeamAwayLogo, @NonNull ImageView imgTeamHomeLogo,
            @NonNull CommentLayoutBinding commentLayout, @NonNull LinearLayoutCompat layoutNotify,
            @NonNull PlayerView playerViewMatch, @NonNull PlayerView playerViewMatchFullscreen,
            @NonNull ProgressBar progressLoadLink, @NonNull Spinner spinMatchLink,
            @NonNull Toolbar toolbar, @NonNull TextView tvNotify, @NonNull TextView tvTeamAwayName,
            @NonNull TextView tvTeamHomeName, @NonNull TextView tvTitle,
            @NonNull TextView tvTournamentName) {
        this.rootView = rootView;
        this.btnReload = btnReload;
        this.imgBack = imgBack;
        this.imgReloadCurrentServer = imgReloadCurrentServer;
        this.imgTeamAwayLogo = imgTeamAwayLogo;
        this.imgTeamHomeLogo = imgTeamHomeLogo;
        this.commentLayout = commentLayout;
        this.layoutNotify = layoutNotify;
        this.playerViewMatch = playerViewMatch;
        this.playerViewMatchFullscreen = playerViewMatchFullscreen;
        this.progressLoadLink = progressLoadLink;
        this.spinMatchLink = spinMatchLink;
        this.toolbar = toolbar;
        this.tvNotify = tvNotify;
        this.tvTeamAwayName = tvTeamAwayName;
        this.tvTeamHomeName = tvTeamHomeName;
        this.tvTitle = tvTitle;
        this.tvTournamentName = tvTournamentName;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
