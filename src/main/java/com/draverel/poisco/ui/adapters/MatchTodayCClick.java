/*
 * Sends each click to the listener's information callback for the match given at construction;
 * there is no classId, so no branch is chosen and the clicked view is ignored.
 */
package com.draverel.poisco.ui.adapters;

import android.view.View;

import com.draverel.poisco.models.Match;

public final class MatchTodayCClick implements View.OnClickListener {

    public final listeners.MatchActionListener listener;

    public final Match match;

    public MatchTodayCClick(Match match, listeners.MatchActionListener matchActionListener) {
        this.listener = matchActionListener;
        this.match = match;
    }

    @Override
    public final void onClick(View v) {
        this.listener.onInformation(this.match);
    }
}
