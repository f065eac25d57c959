/*
 * One click handler for two different cases, keeping target and argument as Object and casting
 * them on each click according to classId.
 */
package com.draverel.poisco.ui.adapters;

import android.view.View;

import com.draverel.poisco.models.Match;
import com.draverel.poisco.models.Tournament;

public final class MatchLiveTournamentClick implements View.OnClickListener {

    // Selects which handler runs and how the two values are read.
    public final int classId;

    /**
     * A MatchActionListener when classId is 0, otherwise an OnTournamentListener.
     */
    public final Object target;

    /**
     * A Match when classId is 0, otherwise a Tournament; a wrong pairing is only detected as a
     * ClassCastException once the view is clicked.
     */
    public final Object argument;

    public MatchLiveTournamentClick(int classId, Object target, Object argument) {
        this.classId = classId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                MatchLiveAdapter.onAnimationTap((listeners.MatchActionListener) this.target, (Match) this.argument, view);
                return;
            default:
                TournamentBaseAdapter.TournamentViewHolder.onTournamentClick((listeners.OnTournamentListener) this.target, (Tournament) this.argument, view);
                return;
        }
    }
}
