/*
 * Holds the JSON payload that Gson maps into two match lists, top_matches and matches_today, plus
 * the integers turnOn and limitShowAd.
 */
package com.draverel.poisco.models

import com.google.gson.annotations.SerializedName

class Home(
	@SerializedName("top_matches")
	var listSpotlightMatch: List<Match>,
	@SerializedName("matches_today")
	var listMatchToday: List<Match>) {
	@SerializedName("turn_on")
	var turnOn = 0

	@SerializedName("limit_show_ad")
	var limitShowAd: Int = 0
}
