/*
 * Callbacks for a server-match load: success with the list, or failure.
 */
package app.api

import com.draverel.poisco.models.ServerMatch

interface ServerMatchesListener {
    fun onSuccess(serverMatchs: List<ServerMatch>)
    fun onLoadFail()
}
