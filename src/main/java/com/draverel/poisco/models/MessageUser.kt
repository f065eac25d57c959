package com.draverel.poisco.models

import v2.b_2

class MessageUser {

    @b_2("success")
    var isSuccess: Boolean = false

    @b_2("message")
    var message: String = ""

    /**
     * Same reply shape as Message, but "data" is read into a User.
     */
    @b_2("data")
    var user: User? = null

}
