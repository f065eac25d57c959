/*
 * Row of a standings list, either a header named after its table or an item holding one club's
 * rank; the three-argument form lets item rows also carry the table name.
 */
package com.draverel.poisco.models

class Standings {

    var name: String = ""
    var type: Int = 0
    var clubRank: ClubRank? = null

    constructor(clubRank: ClubRank?) {
        this.type = TYPE_ITEM
        this.clubRank = clubRank
    }

    constructor(tableRank: TableRank) {
        this.name = tableRank.name
        this.type = TYPE_HEADER
    }

    constructor(name: String, type: Int, clubRank: ClubRank?) {
        this.name = name
        this.type = type
        this.clubRank = clubRank
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }

}
