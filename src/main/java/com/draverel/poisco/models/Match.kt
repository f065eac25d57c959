/*
 * Describes one match: its season, hour and minute, date, both clubs, score, time text and status
 * flags. Gson fills it from JSON, while toBundle and the Bundle constructor carry it between
 * components under the TAG keys. Season, Date and Club travel as Parcelables inside that bundle.
 * setScore and setMatchFinished change the match in place from the first LiveScore whose matchId
 * equals id.
 */
package com.draverel.poisco.models

import android.os.Bundle
import com.google.gson.annotations.SerializedName

class Match {
    @SerializedName(TAG_ID)
    var id = 0

    @SerializedName(TAG_SEASON)
    var season: Season? = null

    @SerializedName(TAG_HOUR)
    var hour = 0

    @SerializedName(TAG_MINUTE)
    var minute = 0

    @SerializedName(TAG_DATE)
    var date: Date? = null

    @SerializedName(TAG_CLUB_HOME)
    var clubHome: Club? = null

    @SerializedName(TAG_CLUB_AWAY)
    var clubAway: Club? = null

    @SerializedName(TAG_GOAL_HOME)
    var goalHome = 0

    @SerializedName(TAG_GOAL_AWAY)
    var goalAway = 0

    // The JSON key differs from the bundle key TAG_TIME_MATCH
    @SerializedName("time_game")
    var timeMatch: String = ""

    @SerializedName(TAG_IS_LIVE)
    var isLive = false

    @SerializedName(TAG_IS_FINISHED)
    var isFinished = false

    @SerializedName(TAG_ANIMATION)
    var animation: String = ""

    @SerializedName(TAG_ALLOW_LIVE)
    var isAllowLive = false

    @SerializedName(TAG_SHOW_IMAGE)
    var isShowImage = false

    constructor(id: Int,
                season: Season?,
                hour: Int,
                minute: Int,
                date: Date?,
                clubHome: Club?,
                clubAway: Club?,
                goalHome: Int,
                goalAway: Int,
                timeMatch: String,
                isLive: Boolean,
                isFinished: Boolean,
                animation: String,
                isAllowLive: Boolean,
                isShowImage: Boolean) {
        this.id = id
        this.season = season
        this.hour = hour
        this.minute = minute
        this.date = date
        this.clubHome = clubHome
        this.clubAway = clubAway
        this.goalHome = goalHome
        this.goalAway = goalAway
        this.timeMatch = timeMatch
        this.isLive = isLive
        this.isFinished = isFinished
        this.animation = animation
        this.isAllowLive = isAllowLive
        this.isShowImage = isShowImage
    }

    /**
     * Reads back the keys toBundle writes. Keys absent from the bundle leave ints at 0, booleans
     * false and the Parcelable fields null.
     */
    constructor(bundle: Bundle) {
        id = bundle.getInt(TAG_ID)
        season = bundle.getParcelable(TAG_SEASON)
        hour = bundle.getInt(TAG_HOUR)
        minute = bundle.getInt(TAG_MINUTE)
        date = bundle.getParcelable(TAG_DATE)
        clubHome = bundle.getParcelable(TAG_CLUB_HOME)
        clubAway = bundle.getParcelable(TAG_CLUB_AWAY)
        goalHome = bundle.getInt(TAG_GOAL_HOME)
        goalAway = bundle.getInt(TAG_GOAL_AWAY)
        timeMatch = bundle.getString(TAG_TIME_MATCH).toString()
        isLive = bundle.getBoolean(TAG_IS_LIVE)
        isFinished = bundle.getBoolean(TAG_IS_FINISHED)
        animation = bundle.getString(TAG_ANIMATION).toString()
        isAllowLive = bundle.getBoolean(TAG_ALLOW_LIVE)
        isShowImage = bundle.getBoolean(TAG_SHOW_IMAGE)
    }

    /**
     * season is a mutable property, so each level is null-checked and then asserted with !!
     * instead of relying on a smart cast.
     */
    val extendsClubName: String
        get() {
            if (season != null && season!!.tournament != null) {
                return season!!.tournament!!.extendName
            }
            return ""
        }

    /**
     * Scans the list in order and stops at the first entry whose matchId equals id, so a later
     * duplicate is ignored. A finished match also gets isLive set to true. On an empty list or no
     * matching entry it returns false and changes nothing.
     */
    fun setMatchFinished(listLiveScore: List<LiveScore>): Boolean {
        for (item in listLiveScore) {
            if (item.matchId == id) {
                isLive = true
                isFinished = true
                goalHome = item.goalHome
                goalAway = item.goalAway
                timeMatch = item.timeMatch

                return true
            }
        }

        return false
    }

    /**
     * Does the same lookup as setMatchFinished but leaves isFinished unchanged. For example, for a
     * match with id 7, an entry with matchId 7, goalHome 2 and goalAway 1 sets the score to 2 and
     * 1, sets isLive to true and returns true.
     */
    fun setScore(listLiveScore: List<LiveScore>): Boolean {
        for (item in listLiveScore) {
            if (item.matchId == id) {
                isLive = true
                goalHome = item.goalHome
                goalAway = item.goalAway
                timeMatch = item.timeMatch

                return true
            }
        }

        return false
    }

    /**
     * Writes every field under its TAG key. The Bundle constructor reads the same keys, so any
     * field added to one must be added to the other.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putInt(TAG_ID, id)
        bundle.putParcelable(TAG_SEASON, season)
        bundle.putInt(TAG_HOUR, hour)
        bundle.putInt(TAG_MINUTE, minute)
        bundle.putParcelable(TAG_DATE, date)
        bundle.putParcelable(TAG_CLUB_HOME, clubHome)
        bundle.putParcelable(TAG_CLUB_AWAY, clubAway)
        bundle.putInt(TAG_GOAL_HOME, goalHome)
        bundle.putInt(TAG_GOAL_AWAY, goalAway)
        bundle.putString(TAG_TIME_MATCH, timeMatch)
        bundle.putBoolean(TAG_IS_LIVE, isLive)
        bundle.putBoolean(TAG_IS_FINISHED, isFinished)
        bundle.putString(TAG_ANIMATION, animation)
        bundle.putBoolean(TAG_ALLOW_LIVE, isAllowLive)
        bundle.putBoolean(TAG_SHOW_IMAGE, isShowImage)
        return bundle
    }

    companion object {
        /**
         * These serve as the Bundle keys, and also as the Gson names for every field except
         * timeMatch.
         */
        private const val TAG_ID = "id"
        private const val TAG_SEASON = "season"
        private const val TAG_HOUR = "hour"
        private const val TAG_MINUTE = "minute"
        private const val TAG_DATE = "date"
        private const val TAG_CLUB_HOME = "club_home"
        private const val TAG_CLUB_AWAY = "club_away"
        private const val TAG_GOAL_HOME = "goal_home"
        private const val TAG_GOAL_AWAY = "goal_away"
        private const val TAG_TIME_MATCH = "time_match"
        private const val TAG_IS_LIVE = "is_live"
        private const val TAG_IS_FINISHED = "is_finished"
        private const val TAG_ANIMATION = "animation"
        private const val TAG_ALLOW_LIVE = "allow_live"
        private const val TAG_SHOW_IMAGE = "show_image"
    }
}
