package listeners

import com.draverel.poisco.models.Tournament

/**
 * Single callback receiving the Tournament whose detail is wanted.
 */
interface OnTournamentListener {
    fun onTournamentDetail(tournament: Tournament)
}
