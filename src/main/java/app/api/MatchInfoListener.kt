/*
 * Callbacks for a match-info load: loading, loaded with data, or failed.
 */
package app.api

import com.draverel.poisco.models.MatchInfo

interface MatchInfoListener {
    fun onLoading()
    fun onLoaded(matchInfo: MatchInfo)
    fun onLoadFail()
}
