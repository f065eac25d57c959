/*
 * Season record that Gson fills from JSON and that can pass through Android Parcels, carrying its
 * tournament as a nested Parcelable.
 */
package com.draverel.poisco.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Season : Parcelable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("tournament")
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
     * Reads fields in the same order that writeToParcel writes them (id, name, tournament), so
     * changing one side without the other corrupts the read. A null string read becomes the text
     * "null" through toString.
     */
    constructor(parcel: Parcel) {
        id = parcel.readInt()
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
