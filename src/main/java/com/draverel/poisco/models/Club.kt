/*
 * Holds a club's id, names, logo and country. Gson fills it from JSON, and it moves between
 * Android components either as a Bundle (toBundle and the Bundle constructor) or as a Parcel
 * (writeToParcel and the Parcel constructor). Both routes use the same key constants. The Parcel
 * route depends on fields being written and read in one fixed order.
 */
package com.draverel.poisco.models

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class Club : Parcelable {
	@SerializedName(TAG_ID)
	var id = 0

	@SerializedName(TAG_NAME)
	var name: String = ""

	@SerializedName(TAG_SHORT_NAME)
	var shortName: String = ""

	@SerializedName(TAG_LOGO)
	var logo: String = ""

	@SerializedName(TAG_COUNTRY)
	var country: Country? = null

	constructor(id: Int, name: String, shortName: String, logo: String, country: Country?) {
		this.id = id
		this.name = name
		this.shortName = shortName
		this.logo = logo
		this.country = country
	}

	/**
	 * Keys missing from the bundle leave the strings empty, id at 0 and country null.
	 */
	constructor(bundle: Bundle) {
		id = bundle.getInt(TAG_ID)
		name = bundle.getString(TAG_NAME, "")
		shortName = bundle.getString(TAG_SHORT_NAME, "")
		logo = bundle.getString(TAG_LOGO, "")
		country = bundle.getParcelable(TAG_COUNTRY)
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
	 * the other shifts every later field.
	 */
	constructor(source: Parcel) {
		id = source.readInt()
		name = source.readString().toString()
		shortName = source.readString().toString()
		logo = source.readString().toString()
		country = source.readParcelable(Country::class.java.classLoader)
	}


	override fun describeContents(): Int {
		return 0
	}

	fun toBundle(): Bundle {
		val bundle = Bundle()
		bundle.putInt(TAG_ID, id)
		bundle.putString(TAG_NAME, name)
		bundle.putString(TAG_SHORT_NAME, shortName)
		bundle.putString(TAG_LOGO, logo)
		bundle.putParcelable(TAG_COUNTRY, country)
		return bundle
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(id)
		dest.writeString(name)
		dest.writeString(shortName)
		dest.writeString(logo)
		dest.writeParcelable(country, flags)
	}

	/**
	 * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
	 * framework looks up when rebuilding a Club.
	 */
	companion object CREATOR : Parcelable.Creator<Club> {
		/**
		 * Each key is both the Gson field name and the Bundle key, so renaming one changes both
		 * formats.
		 */
		private const val TAG_ID = "id"
		private const val TAG_NAME = "name"
		private const val TAG_SHORT_NAME = "short_name"
		private const val TAG_LOGO = "logo"
		private const val TAG_COUNTRY = "country"


		override fun createFromParcel(source: Parcel): Club {
			return Club(source)
		}

		override fun newArray(size: Int): Array<Club?> {
			return arrayOfNulls(size)
		}
	}
}
