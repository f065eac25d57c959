/*
 * Tournament record that Gson fills from JSON and that can travel between Android components,
 * either as a Parcelable or as a Bundle keyed by the TAG constants. The Parcel constructor and
 * writeToParcel must keep the same field order. The Bundle constructor and toBundle must use the
 * same keys and value types. The class is open, so subclasses inherit both paths.
 */
package com.draverel.poisco.models

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class Tournament : Parcelable {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("image")
    var image: String = ""

    @SerializedName("extend_name")
    var extendName: String = ""

    @SerializedName("country")
    var country: Country? = null

    @SerializedName("show_image")
    var isShowImage = false

    companion object CREATOR : Parcelable.Creator<Tournament> {

        /**
         * Bundle keys used by both toBundle and the Bundle constructor, which keeps writing and
         * reading in step.
         */
        private const val TAG_ID = "id"
        private const val TAG_NAME = "name"
        private const val TAG_IMAGE = "image"
        private const val TAG_EXTEND_NAME = "extend_name"
        private const val TAG_COUNTRY = "country"
        private const val TAG_SHOW_IMAGE = "show_image"

        override fun createFromParcel(parcel: Parcel): Tournament {
            return Tournament(parcel)
        }

        override fun newArray(size: Int): Array<Tournament?> {
            return arrayOfNulls(size)
        }
    }

    constructor(id: Int, name: String, image: String, extendName: String, country: Country?,
                isShowImage: Boolean) {
        this.id = id
        this.name = name
        this.image = image
        this.extendName = extendName
        this.country = country
        this.isShowImage = isShowImage
    }

    /**
     * Reads in writeToParcel's order; a null string comes back as the text "null" because toString
     * is called on the nullable result.
     */
    constructor(parcel: Parcel) {
        id = parcel.readInt()
        name = parcel.readString().toString()
        image = parcel.readString().toString()
        extendName = parcel.readString().toString()
        country = parcel.readParcelable(Country::class.java.classLoader)
        // The flag travels as one byte, 1 for true and 0 for false, matching the writeByte in
        // writeToParcel.
        isShowImage = parcel.readByte().toInt()  != 0
    }

    constructor(bundle: Bundle) {
        id = bundle.getInt(TAG_ID)
        // A missing key gives null from getString, which toString turns into "null"; missing int
        // and boolean keys give 0 and false.
        name = bundle.getString(TAG_NAME).toString()
        image = bundle.getString(TAG_IMAGE).toString()
        extendName = bundle.getString(TAG_EXTEND_NAME).toString()
        country = bundle.getParcelable(TAG_COUNTRY)
        isShowImage = bundle.getBoolean(TAG_SHOW_IMAGE)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeString(extendName)
        parcel.writeParcelable(country, flags)
        parcel.writeByte((if (isShowImage) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putInt(TAG_ID, id)
        bundle.putString(TAG_NAME, name)
        bundle.putString(TAG_IMAGE, image)
        bundle.putString(TAG_EXTEND_NAME, extendName)
        bundle.putParcelable(TAG_COUNTRY, country)
        bundle.putBoolean(TAG_SHOW_IMAGE, isShowImage)
        return bundle
    }
}
