/*
 * Holds one live update keyed by matchId, which Match.setScore and Match.setMatchFinished look up
 * to copy goals and match time into a match.
 */
package com.draverel.poisco.models

import com.google.gson.annotations.SerializedName

class LiveScore {
    @SerializedName("match_id")
    var matchId = 0

    @SerializedName("goal_home")
    var goalHome = 0

    @SerializedName("goal_away")
    var goalAway = 0

    @SerializedName("time_match")
    var timeMatch: String = ""
}
