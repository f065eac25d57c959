/*
 * Gson model of a server reply carrying a success flag, a message text and a data string, each
 * bound by its serialized name.
 */
package com.draverel.poisco.models

import com.google.gson.annotations.SerializedName

class Message {

    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("message")
    var message: String = ""

    @SerializedName("data")
    var data: String = ""

    constructor(isSuccess: Boolean, message: String, data: String) {
        this.isSuccess = isSuccess
        this.message = message
        this.data = data
    }
}
