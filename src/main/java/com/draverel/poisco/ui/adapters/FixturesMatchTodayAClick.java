/*
 * Routes a click on a match either through a static helper on
 * FixturesBaseAdapter.FixturesViewHolder or straight to the listener, depending on classId.
 */
package com.draverel.poisco.ui.adapters;

import android.view.View;

import com.draverel.poisco.models.Match;

public final class FixturesMatchTodayAClick implements View.OnClickListener {
    // Selects which view holder handles the click.
    public final int classId;
    public final listeners.MatchActionListener listener;
    public final Match match;

    public FixturesMatchTodayAClick(listeners.MatchActionListener matchActionListener, Match match, int classId) {
        this.classId = classId;
        this.listener = matchActionListener;
        this.match = match;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                // classId 0 is the only branch that goes through the helper and hands it the
                // clicked view; every other value calls onMatchDetail directly.
                FixturesBaseAdapter.FixturesViewHolder.onInformationClick(this.listener, this.match, view);
                return;
            default:
                this.listener.onMatchDetail(this.match);
                return;
        }
    }
}
