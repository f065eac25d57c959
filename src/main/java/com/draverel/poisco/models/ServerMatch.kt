/*
 * Gson model of one server entry linked to a match by matchId. It has a no-argument constructor,
 * so fields missing from the JSON keep these initial values and isDirect starts true.
 */
package com.draverel.poisco.models

import com.google.gson.annotations.SerializedName

class ServerMatch {
    @SerializedName("id")
    var id = 0

    @SerializedName("is_open_web")
    var isOpenWeb = false

    @SerializedName("match_id")
    var matchId = 0

    @SerializedName("name")
    var name = ""

    @SerializedName("link")
    var link = ""

    @SerializedName("text_get")
    var textGet = ""

    @SerializedName("char_split")
    var charSplit = ""

    @SerializedName("char_replace")
    var charReplace = ""

    @SerializedName("char_with_replace")
    var charWithReplace = ""

    @SerializedName("is_direct")
    var isDirect = true
}
