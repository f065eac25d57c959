/*
 * Wraps either a match or a tournament as one list row, with type telling which field is set. The
 * live-score methods forward to the match only for match rows, and return false for tournament
 * rows or when the match is null.
 */
package com.draverel.poisco.models

class MatchToday {

    var type: Int = 0
    var tournament: Tournament? = null
    var match: Match? = null

    /**
     * Takes type as given, so it need not agree with which of tournament and match is non-null.
     */
    constructor(type: Int, tournament: Tournament?, match: Match?) {
        this.type = type
        this.tournament = tournament
        this.match = match
    }

    constructor(match: Match?) {
        this.type = TYPE_MATCH
        this.match = match
    }

    constructor(tournament: Tournament?) {
        this.type = TYPE_TOURNAMENT
        this.tournament = tournament
    }

    companion object {
        const val TYPE_MATCH = 0
        const val TYPE_TOURNAMENT = 1
    }

    fun isLive(): Boolean {
        if (type == TYPE_MATCH) {
            return match?.isLive ?: false
        }
        return false
    }

    fun setScore(listLiveScore: List<LiveScore>): Boolean {
        if (type == TYPE_MATCH) {
            return match?.setScore(listLiveScore) ?: false
        }
        return false
    }

    fun setMatchFinished(listLiveScore: List<LiveScore>): Boolean {
        if (type == TYPE_MATCH) {
            return match?.setMatchFinished(listLiveScore) ?: false
        }
        return false
    }

}
