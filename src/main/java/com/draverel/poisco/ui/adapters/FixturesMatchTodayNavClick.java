/*
 * One click handler shared by three different actions, with target and argument stored as Object
 * and cast according to classId when the click arrives.
 */
package com.draverel.poisco.ui.adapters;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.draverel.poisco.models.Match;

public final class FixturesMatchTodayNavClick implements View.OnClickListener {

    // Selects which handler runs and how the two values are read.
    public final int classId;

    /**
     * A MatchActionListener for classId 0 or 1, a NavController for any other value.
     */
    public final Object target;

    /**
     * A Match for classId 0 or 1, an AppBarConfiguration otherwise; a mismatched pair passes
     * construction and fails with ClassCastException in onClick.
     */
    public final Object argument;

    public FixturesMatchTodayNavClick(int classId, Object target, Object argument) {
        this.classId = classId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                FixturesBaseAdapter.FixturesViewHolder.onMatchDetailClick((listeners.MatchActionListener) this.target, (Match) this.argument, view);
                return;
            case 1:
                ((listeners.MatchActionListener) this.target).onAlarm((Match) this.argument);
                return;
            default:
                NavigationUI.navigateUp((NavController) this.target, (AppBarConfiguration) this.argument);
                return;
        }
    }
}
