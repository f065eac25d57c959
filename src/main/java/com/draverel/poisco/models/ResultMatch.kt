/*
 * Row of a results list that holds either a date heading or a match; the single-argument
 * constructors set type to match the field they fill.
 */
package com.draverel.poisco.models

class ResultMatch {

    var type: Int = 0
    var date: Date? = null
    var match: Match? = null

    constructor(type: Int, date: Date?, match: Match?) {
        this.type = type
        this.date = date
        this.match = match
    }

    constructor(date: Date?) {
        this.type = TYPE_DATE
        this.date = date
    }

    constructor(match: Match?) {
        this.type = TYPE_MATCH
        this.match = match
    }

    companion object {
        const val TYPE_MATCH = 0
        const val TYPE_DATE = 1
    }

}
