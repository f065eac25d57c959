/*
 * Holds detail data that Gson reads for one match, linked by matchId. lastUpdated is a Long, and
 * animation, lineups, stats and timeline are kept as raw strings.
 */
package com.draverel.poisco.models

import com.google.gson.annotations.SerializedName

class MatchInfo {
	@SerializedName("id")
	var id = 0

	@SerializedName("match_id")
	var matchId = 0

	@SerializedName("last_updated")
	var lastUpdated: Long = 0

	@SerializedName("animation")
	var animation: String = ""

	@SerializedName("lineups")
	var lineups: String = ""

	@SerializedName("stats")
	var stats: String = ""

	@SerializedName("timeline")
	var timeline: String = ""
}
