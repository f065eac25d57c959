/*
 * Callbacks for a season load: preload, success with the list, or failure.
 */
package callbacks

import com.draverel.poisco.models.Season

interface SeasonLoadCallback {
    fun onPreload()
    fun onSuccess(listSeason: List<Season>)
    fun onLoadFail()
}
