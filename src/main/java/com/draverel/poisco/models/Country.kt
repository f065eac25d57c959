/*
 * Holds a country's id, name and image. Gson maps it from JSON, and Club nests it when a Club is
 * sent through a Bundle or a Parcel.
 */
package com.draverel.poisco.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class Country : Parcelable {
	@SerializedName("id")
	var id = 0

	@SerializedName("name")
	var name = ""

	@SerializedName("image")
	var image: String = ""

	constructor(id: Int, name: String, image: String) {
		this.id = id
		this.name = name
		this.image = image
	}

	/**
	 * Reads id, name and image in the same order writeToParcel writes them, so the two must change
	 * together.
	 */
	constructor(source: Parcel) {
		id = source.readInt()
		name = source.readString().toString()
		image = source.readString().toString()
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(id)
		dest.writeString(name)
		dest.writeString(image)
	}

	companion object CREATOR : Parcelable.Creator<Country> {
		override fun createFromParcel(source: Parcel): Country {
			return Country(source)
		}

		override fun newArray(size: Int): Array<Country?> {
			return arrayOfNulls(size)
		}

	}

}
