/*
 * Callbacks for a tournament load: preload, success with the list, or failure.
 */
package app.api

import com.draverel.poisco.models.Tournament

interface TournamentLoadListener {
    fun onPreload()
    fun onSuccess(listTournament: List<Tournament>)
    fun onLoadFail()
}
