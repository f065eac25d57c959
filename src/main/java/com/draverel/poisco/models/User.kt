/*
 * User record that Gson fills from JSON and that passes through Android Parcels. The companion
 * also reads a stored user id from the app's private shared preferences, where the TAG constants
 * serve as keys. writeToParcel and the Parcel constructor must keep the same five-field order.
 */
package com.draverel.poisco.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class User : Parcelable {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("avatar")
    var avatar: String = ""

    @SerializedName("phone")
    var phone: String = ""

    companion object CREATOR : Parcelable.Creator<User> {

        /**
         * Keys under which user fields are looked up in shared preferences.
         */
        const val TAG_ID = "id"
        const val TAG_NAME = "name"
        const val TAG_EMAIL = "email"
        const val TAG_AVATAR = "avatar"
        const val TAG_PHONE = "phone"

        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }

        // Returns the id of the user stored in shared preferences, or -1 when none is stored.
        fun getUserId(context: Context?): Int {
            // Throws NullPointerException when context is null, because of the !! operator.
            val prefs = context!!.getSharedPreferences(
                    "com.draverel.poisco", Context.MODE_PRIVATE)
            prefs.edit()
            val id: Int = prefs.getInt(TAG_ID, -1)
            // -1 is the default passed to getInt, so an id stored as -1 reads as no user. For any
            // other id, the User is built only to return that same id; for example, a stored 42
            // yields 42.
            val user: User? = if (id == -1) null else {
                User(
                        id,
                        prefs.getString(TAG_NAME, "").toString(),
                        prefs.getString(TAG_EMAIL, "").toString(),
                        prefs.getString(TAG_AVATAR, "").toString(),
                        prefs.getString(TAG_PHONE, "").toString())
            }
            return user?.id ?: -1
        }
    }

    constructor(id: Int, name: String, email: String, avatar: String, phone: String) {
        this.id = id
        this.name = name
        this.email = email
        this.avatar = avatar
        this.phone = phone
    }

    constructor(parcel: Parcel) {
        id = parcel.readInt()
        name = parcel.readString().toString()
        email = parcel.readString().toString()
        avatar = parcel.readString().toString()
        phone = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(avatar)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

}
