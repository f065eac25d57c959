package com.draverel.poisco.models

import v2.b_2

/**
 * lineups, stats and timeline are kept as raw strings, and nothing here parses them.
 */
class MatchInfo {
	@b_2("id")
	var id = 0

	@b_2("match_id")
	var matchId = 0

	@b_2("last_updated")
	var lastUpdated: Long = 0

	@b_2("animation")
	var animation: String = ""

	@b_2("lineups")
	var lineups: String = ""

	@b_2("stats")
	var stats: String = ""

	@b_2("timeline")
	var timeline: String = ""
}
