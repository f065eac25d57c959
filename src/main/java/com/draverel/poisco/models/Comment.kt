package com.draverel.poisco.models

import v2.b_2

/**
 * Plain holder that is not Parcelable, so it cannot go into a Bundle as is; user may be null.
 */
class Comment(@b_2("id")
             var id: Int,
              @b_2("match_id")
              var matchId: Int,
              @b_2("content")
              var content: String,
              @b_2("date")
              var date: Long,
              @b_2("number_like")
              var numberLike: Int,
              @b_2("is_like")
              var isLike: Boolean,
              @b_2("user")
              var user: User?) {

}
