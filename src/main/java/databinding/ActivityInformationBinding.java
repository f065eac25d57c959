/*
 * Holds the match information screen's views: team names and logos, score and times, an ad banner,
 * a loading bar, and three sections (lineups, stats, timeline), each with a title, a WebView and a
 * no-result container. Every field is final and set once by the constructor, which stores its
 * arguments with no lookup or check. The root stays private behind getRoot.
 */
package databinding;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;

/** View holder for activity_information (InformationActivity). */
public final class ActivityInformationBinding {
    private final ConstraintLayout rootView;
    public final AdView adView;
    public final ImageView imgBack;
    public final ImageView imgTeamAwayLogo;
    public final ImageView imgTeamHomeLogo;
    /**
     * The three no-result containers pair by prefix with wvLineups, wvStats and wvTimeline and
     * with the matching tvTitle fields.
     */
    public final LinearLayoutCompat lineupsNoResult;
    public final LinearLayoutCompat statsNoResult;
    public final LinearLayoutCompat timelineNoResult;
    public final ProgressBar loading;
    public final Toolbar toolbar;
    public final TextView tvScoreMatch;
    public final TextView tvTeamAwayName;
    public final TextView tvTeamHomeName;
    public final TextView tvTimeInMatch;
    public final TextView tvTimeMatch;
    public final TextView tvTitle;
    public final TextView tvTitleLineups;
    public final TextView tvTitleStats;
    public final TextView tvTitleTimeline;
    public final TextView tvTournamentName;
    public final WebView wvLineups;
    public final WebView wvStats;
    public final WebView wvTimeline;

    /**
     * Twenty-two views follow rootView in field order. Many share a type, including ten TextViews,
     * three ImageViews, three LinearLayoutCompats and three WebViews, so a swapped argument
     * compiles and silently binds the wrong view. Keep call sites in exactly this order.
     */
    public ActivityInformationBinding(ConstraintLayout rootView, AdView adView, ImageView imgBack,
            ImageView imgTeamAwayLogo, ImageView imgTeamHomeLogo, LinearLayoutCompat lineupsNoResult,
            LinearLayoutCompat statsNoResult, LinearLayoutCompat timelineNoResult, ProgressBar loading,
            Toolbar toolbar, TextView tvScoreMatch, TextView tvTeamAwayName, TextView tvTeamHomeName,
            TextView tvTimeInMatch, TextView tvTimeMatch, TextView tvTitle, TextView tvTitleLineups,
            TextView tvTitleStats, TextView tvTitleTimeline, TextView tvTournamentName,
            WebView wvLineups, WebView wvStats, WebView wvTimeline) {
        this.rootView = rootView;
        this.adView = adView;
        this.imgBack = imgBack;
        this.imgTeamAwayLogo = imgTeamAwayLogo;
        this.imgTeamHomeLogo = imgTeamHomeLogo;
        this.lineupsNoResult = lineupsNoResult;
        this.statsNoResult = statsNoResult;
        this.timelineNoResult = timelineNoResult;
        this.loading = loading;
        this.toolbar = toolbar;
        this.tvScoreMatch = tvScoreMatch;
        this.tvTeamAwayName = tvTeamAwayName;
        this.tvTeamHomeName = tvTeamHomeName;
        this.tvTimeInMatch = tvTimeInMatch;
        this.tvTimeMatch = tvTimeMatch;
        this.tvTitle = tvTitle;
        this.tvTitleLineups = tvTitleLineups;
        this.tvTitleStats = tvTitleStats;
        this.tvTitleTimeline = tvTitleTimeline;
        this.tvTournamentName = tvTournamentName;
        this.wvLineups = wvLineups;
        this.wvStats = wvStats;
        this.wvTimeline = wvTimeline;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
