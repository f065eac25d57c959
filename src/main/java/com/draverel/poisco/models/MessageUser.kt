/*
 * Gson model of a server reply whose data field is parsed as a User.
 */
package com.draverel.poisco.models

import com.google.gson.annotations.SerializedName

class MessageUser {

    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var user: User? = null

}
