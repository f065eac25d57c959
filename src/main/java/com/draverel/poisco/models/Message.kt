package com.draverel.poisco.models

import v2.b_2

/**
 * Server reply whose data payload stays a plain string.
 */
class Message {

    @b_2("success")
    var isSuccess: Boolean = false

    @b_2("message")
    var message: String = ""

    @b_2("data")
    var data: String = ""

    constructor(isSuccess: Boolean, message: String, data: String) {
        this.isSuccess = isSuccess
        this.message = message
        this.data = data
    }
}
