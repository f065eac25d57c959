package com.draverel.poisco.models

import v2.b_2

/**
 * matchId is compared with Match.id to apply goals and timeMatch to that match.
 */
class LiveScore {
    @b_2("match_id")
    var matchId = 0

    @b_2("goal_home")
    var goalHome = 0

    @b_2("goal_away")
    var goalAway = 0

    @b_2("time_match")
    var timeMatch: String = ""
}
