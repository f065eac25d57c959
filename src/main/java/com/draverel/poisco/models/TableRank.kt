package com.draverel.poisco.models

import com.google.gson.annotations.SerializedName

class TableRank {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("season_id")
    var seasonId: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("list_club_rank")
    var listClubRank: List<ClubRank> = arrayListOf()

    // Flattens the table into rows, optionally led by a header row; every row carries the table name.
    fun convertToListStandings(isStandings: Boolean): List<Standings> {
        val listResult = arrayListOf<Standings>()
        if (isStandings) {
            // The header goes in first so it leads the table's rows.
            listResult.add(Standings(this))
        }
        for (clubRank in listClubRank) {
            // Item rows also carry the table name, so each one keeps track of its table.
            listResult.add(Standings(name, Standings.TYPE_ITEM, clubRank))
        }
        return listResult
    }

}
