/*
 * Callbacks for a standings load: preload, success with the rows, or failure.
 */
package callbacks

import com.draverel.poisco.models.TableRank

interface StandingsLoadCallback {
    fun onPreload()
    fun onSuccess(listStandings: List<TableRank>)
    fun onLoadFail()
}
