/*
 * Callbacks for a home-screen load: preload, success with a Home or a match list, and failure.
 */
package app.api

import com.draverel.poisco.models.Home
import com.draverel.poisco.models.Match

interface HomeListener {
    fun onPreload()
    fun onSuccess(home: Home)
    fun onSuccess(listMatch: List<Match>)
    fun onLoadFail()
}
