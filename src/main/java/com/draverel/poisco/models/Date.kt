/*
 * Holds a date as separate integer day, month and year fields. Gson reads it from JSON, it travels
 * through Parcels inside a Match bundle, and toString prints it with slashes.
 */
package com.draverel.poisco.models

import android.os.Parcel
import android.os.Parcelable
import app.session.InputValidator
import com.google.gson.annotations.SerializedName

class Date : Parcelable {
	@SerializedName("id")
	var id = 0
	@SerializedName("day")
	var day = 0
	@SerializedName("month")
	var month = 0
	@SerializedName("year")
	var year = 0

	constructor(id: Int, day: Int, month: Int, year: Int) {
		this.id = id
		this.day = day
		this.month = month
		this.year = year
	}
	/**
	 * Reads the four integers in the order writeToParcel writes them. Swapping any two would
	 * silently exchange their values.
	 */
	constructor(source: Parcel) {
		id = source.readInt()
		day = source.readInt()
		month = source.readInt()
		year = source.readInt()
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun toString(): String {
		// Passes day, month and year each through InputValidator.padTwoDigits, then joins them in
		// that order with slashes.
		return InputValidator.padTwoDigits(day) + "/" + InputValidator.padTwoDigits(month) + "/" + InputValidator.padTwoDigits(year)
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(id)
		dest.writeInt(day)
		dest.writeInt(month)
		dest.writeInt(year)
	}

	companion object CREATOR : Parcelable.Creator<Date> {
		const val TYPE_FULL = 0
		const val TYPE_TIME = 1
		const val TYPE_DATE = 2

		override fun createFromParcel(source: Parcel): Date {
			return Date(source)
		}

		override fun newArray(size: Int): Array<Date?> {
			return arrayOfNulls(size)
		}
	}
}
