/*
 * Row of a grouped tournament list that holds either a country heading or a tournament. The
 * single-argument constructors set type to match the field they fill, while the three-argument one
 * takes type as given.
 */
package com.draverel.poisco.models

class TournamentGroup {

    var type: Int = 0
    var country: Country? = null
    var tournament: Tournament? = null

    constructor(type: Int, country: Country?, tournament: Tournament?) {
        this.type = type
        this.country = country
        this.tournament = tournament
    }

    constructor(country: Country?) {
        this.type = TYPE_COUNTRY
        this.country = country
    }

    constructor(tournament: Tournament?) {
        this.type = TYPE_TOURNAMENT
        this.tournament = tournament
    }

    companion object {
        const val TYPE_COUNTRY = 0
        const val TYPE_TOURNAMENT = 1
    }

}
