package listeners

import com.draverel.poisco.models.Match

/**
 * Four callbacks, each given the Match the action concerns.
 */
interface MatchActionListener {
    fun onMatchDetail(match: Match)
    fun onAnimation(match: Match)
    fun onInformation(match: Match)
    fun onAlarm(match: Match)
}
