/*
 * Holds one comment on a match as Gson maps it from JSON, with its like count, the isLike flag and
 * an optional user. It has no behaviour of its own.
 */
package com.draverel.poisco.models

import com.google.gson.annotations.SerializedName

class Comment(@SerializedName("id")
             var id: Int,
              @SerializedName("match_id")
              var matchId: Int,
              @SerializedName("content")
              var content: String,
              @SerializedName("date")
              var date: Long,
              @SerializedName("number_like")
              var numberLike: Int,
              @SerializedName("is_like")
              var isLike: Boolean,
              @SerializedName("user")
              var user: User?) {

}
