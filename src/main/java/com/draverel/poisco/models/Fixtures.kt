/*
 * Wraps one row of a fixtures list, which is either a date row (TYPE_DATE) or a match row
 * (TYPE_MATCH). The live and score helpers forward to Match only for match rows whose match is
 * set, and return false otherwise.
 */
package com.draverel.poisco.models

class Fixtures {
	var date: Date? = null
	var match: Match? = null
	/**
	 * Defaults to 0, which equals TYPE_MATCH.
	 */
	var type = 0

	constructor(type: Int, date: Date?, match: Match?) {
		this.type = type
		this.date = date
		this.match = match
	}

	constructor(date: Date?) {
		this.date = date
		type = TYPE_DATE
	}

	constructor(match: Match?) {
		type = TYPE_MATCH
		this.match = match
	}

	val isLive: Boolean
		get() = if (type == TYPE_MATCH && match != null) {
			match!!.isLive
		} else false

	fun setMatchFinished(listLiveScore: List<LiveScore>): Boolean {
		return if (type == TYPE_MATCH && match != null) {
			match!!.setMatchFinished(listLiveScore)
		} else false
	}

	fun setScore(listLiveScore: List<LiveScore>): Boolean {
		return if (type == TYPE_MATCH && match != null) {
			match!!.setScore(listLiveScore)
		} else false
	}

	companion object {
		const val TYPE_MATCH = 0
		const val TYPE_DATE = 1
	}
}
