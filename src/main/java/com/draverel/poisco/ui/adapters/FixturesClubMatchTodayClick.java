/*
 * Forwards a click to a MatchActionListener for one match fixed at construction, ignoring which
 * view was clicked.
 */
package com.draverel.poisco.ui.adapters;

import android.view.View;

import com.draverel.poisco.models.Match;

public final class FixturesClubMatchTodayClick implements View.OnClickListener {

    // Selects which view holder handles the click.
    public final int classId;

    public final listeners.MatchActionListener listener;

    public final Match match;

    public FixturesClubMatchTodayClick(listeners.MatchActionListener matchActionListener, Match match, int classId) {
        this.classId = classId;
        this.listener = matchActionListener;
        this.match = match;
    }

    @Override
    public final void onClick(View v) {
        // classId 0 asks for the match's information; any other value, 1 or -1 alike, falls to the
        // default branch and asks for the animation instead.
        switch (this.classId) {
            case 0:
                this.listener.onInformation(this.match);
                return;
            default:
                this.listener.onAnimation(this.match);
                return;
        }
    }
}
