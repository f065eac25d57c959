package listeners

import com.draverel.poisco.models.Club

/**
 * Callback given a Club, which may be null, and extendName.
 */
interface StandingsListener {
    fun onDetailClub(club: Club?, extendName: String)
}
