package com.draverel.poisco.models

import v2.b_2

class Home(
	@b_2("top_matches")
	var listSpotlightMatch: List<Match>,
	@b_2("matches_today")
	var listMatchToday: List<Match>) {
	/**
	 * turnOn and limitShowAd stay 0 unless they are set.
	 */
	@b_2("turn_on")
	var turnOn = 0

	@b_2("limit_show_ad")
	var limitShowAd: Int = 0
}
