package com.draverel.poisco.models

import android.os.Parcel
import android.os.Parcelable
import v2.b_2

class Season : Parcelable {
    @b_2("id")
    var id: Int = 0

    @b_2("name")
    var name: String = ""

    @b_2("tournament")
    var tournament: Tournament? = null

    companion object CREATOR : Parcelable.Creator<Season> {
        override fun createFromParcel(parcel: Parcel): Season {
            return Season(parcel)
        }

        override fun newArray(size: Int): Array<Season?> {
            return arrayOfNulls(size)
        }
    }

    constructor(id: Int, name: String, tournament: Tournament?) {
        this.id = id
        this.name = name
        this.tournament = tournament
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * corrupts the read.
     */
    constructor(parcel: Parcel) {
        id = parcel.readInt()
        // A null string read back becomes the text "null" through toString().
        name = parcel.readString().toString()
        tournament = parcel.readParcelable(Tournament::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeParcelable(tournament, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

}
