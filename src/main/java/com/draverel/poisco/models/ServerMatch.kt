package com.draverel.poisco.models

import v2.b_2

/**
 * Fields of one server entry for a match, keyed by matchId.
 */
class ServerMatch {
    @b_2("id")
    var id = 0

    @b_2("is_open_web")
    var isOpenWeb = false

    @b_2("match_id")
    var matchId = 0

    @b_2("name")
    var name = ""

    @b_2("link")
    var link = ""

    @b_2("text_get")
    var textGet = ""

    @b_2("char_split")
    var charSplit = ""

    @b_2("char_replace")
    var charReplace = ""

    @b_2("char_with_replace")
    var charWithReplace = ""

    /**
     * Starts as true, while isOpenWeb starts as false.
     */
    @b_2("is_direct")
    var isDirect = true
}
