/*
 * Backs a RecyclerView of comments in which a null entry in items stands for a load-more row that
 * shows a progress bar. Pages of comments are appended with addComments or prepended with
 * addCommentsToFirst, and both skip comments whose id is already present. getFirstCommentId and
 * getLastCommentId return the ids at either end while skipping placeholders. On each bind the
 * signed-in user is read from SessionStore, and CommentViewHolder uses it to render the author,
 * relative time and like state and to send taps to the CommentListener set with
 * setOnCommentListener. Most changes refresh the whole list, while updateComment refreshes only
 * the matching row.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.draverel.poisco.R
import com.draverel.poisco.models.Comment
import com.draverel.poisco.models.User
import com.squareup.picasso.Picasso
import listeners.CommentListener
import app.session.SessionStore
import app.session.InputValidator
import java.util.Calendar

class CommentAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var currentIndex = 0
    var isLoadMore = false
    var isLoadFinished = false
    private var onCommentListener: CommentListener? = null
    /**
     * Null entries are load-more placeholders: getItemViewType maps them to TYPE_LOAD_MORE, the id
     * lookups skip them, and removeLastItem removes them.
     */
    var items = mutableListOf<Comment?>()
    /**
     * loadUser is called on this store on every comment bind, so a login or logout shows up on
     * rows as they are rebound.
     */
    var dataUtils = SessionStore(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_COMMENT) {
            CommentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_comment, parent, false)
            )
        } else {
            LoadMoreViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_load_more, parent, false)
            )
        }
    }

    /**
     * index must lie in 0..items.size or add throws IndexOutOfBoundsException; unlike addComments,
     * no duplicate check is made.
     */
    fun addComment(index: Int, comment: Comment?) {
        items.add(index, comment)
        notifyDataSetChanged()
    }

    fun addComment(comment: Comment?) {
        items.add(comment)
        notifyDataSetChanged()
    }

    /**
     * comments must not be null because the !! throws. Each id is checked against items, including
     * comments added earlier in the same call, so with ids [5, 6] present and [6, 7, 7] passed,
     * only one 7 is appended.
     */
    fun addComments(comments: List<Comment>?) {
        var isChange = false

        //check comments exists in list
        for (comment in comments!!) {
            if (!checkExists(comment)) {
                items.add(comment)
                isChange = true
            }
        }
        if (isChange) {
            notifyDataSetChanged()
        }
    }

    /**
     * Each new comment goes to index 0 in turn, so the batch ends up reversed at the head: [3, 4]
     * onto [5] gives [4, 3, 5]. An empty list defers to addComments, which keeps the order. A list
     * holding only a placeholder is not empty, so it takes the prepend path.
     */
    fun addCommentsToFirst(comments: List<Comment>?) {
        if (items.size == 0) {
            addComments(comments)
        } else {
            var isChange = false

            //check comments exists in list
            for (comment in comments!!) {
                if (!checkExists(comment)) {
                    items.add(0, comment)
                    isChange = true
                }
            }
            if (isChange) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Linear scan by id, so adding k comments to n items costs about n·k comparisons.
     */
    fun checkExists(comment: Comment): Boolean {
        for (item in items) {
            if (item != null && item.id == comment.id) {
                return true
            }
        }
        return false
    }

    /**
     * Returns 0 when items is empty or holds only placeholders.
     */
    fun getFirstCommentId(): Int {
        for (comment in items) {
            if (comment != null) {
                return comment.id
            }
        }
        return 0
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] != null) TYPE_COMMENT
        else TYPE_LOAD_MORE
    }

    /**
     * Scans backwards past a trailing placeholder; returns 0 when no comment is present.
     */
    fun getLastCommentId(): Int {
        for (index in items.indices.reversed()) {
            if (items[index] != null) {
                return items[index]!!.id
            }
        }
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CommentViewHolder -> {
                val user = dataUtils.loadUser()
                items[position]?.let { holder.setData(user, context, it, onCommentListener) }
            }
            is LoadMoreViewHolder -> {
            }
        }
    }

    /**
     * Removes every null placeholder wherever it sits. It scans from the end so that each removal
     * does not shift the indices still to be visited.
     */
    fun removeLastItem() {
        var isChange = false
        for (index in items.indices.reversed()) {
            if (items[index] == null) {
                items.removeAt(index)
                isChange = true
            }
        }
        if (isChange) {
            notifyDataSetChanged()
        }
    }

    fun setOnCommentListener(onCommentListener: CommentListener?) {
        this.onCommentListener = onCommentListener
    }

    /**
     * Replaces only the first entry with a matching id and does nothing when none matches; passing
     * null turns that row into a load-more row.
     */
    fun updateComment(commentId: Int, comment: Comment?) {
        for (index in items.indices) {
            if (items[index] != null && commentId == items[index]!!.id) {
                items[index] = comment
                notifyItemChanged(index)
                break
            }
        }
    }

    /**
     * Same as above, but the row is found by the new comment's own id.
     */
    fun updateComment(comment: Comment) {
        for (index in items.indices) {
            if (items[index] != null && comment.id == items[index]!!.id) {
                items[index] = comment
                notifyItemChanged(index)
                break
            }
        }
    }

    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var prLoading: ProgressBar = itemView.findViewById(R.id.pr_load_more)
    }

    class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvAvatar: CardView = itemView.findViewById(R.id.cv_avatar)
        var imgAvatar: ImageView = itemView.findViewById(R.id.img_avatar)
        var layoutContentComment: ConstraintLayout =
            itemView.findViewById(R.id.layout_content_comment)
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var tvContent: TextView = itemView.findViewById(R.id.tv_content)
        var tvLike: TextView = itemView.findViewById(R.id.tv_like)
        var tvTime: TextView = itemView.findViewById(R.id.tv_time)
        var tvEdit: TextView = itemView.findViewById(R.id.tv_edit)
        var tvNumberLike: TextView = itemView.findViewById(R.id.tv_number_like)
        var imgLike: ImageView = itemView.findViewById(R.id.img_like)

        fun setData(
            user: User?,
            context: Context,
            comment: Comment,
            listener: CommentListener?
        ) {
            val author = comment.user
            // A blank trimmed name falls back to the author's email.
            if (author != null) {
                tvName.text = if (author.name.trim().isEmpty()) {
                    author.email
                } else {
                    author.name.trim()
                }
                val avatar = author.avatar
                // Picasso shows ic_avatar while the image loads; only non-empty URLs reach it.
                if (avatar == null || avatar.isEmpty()) {
                    imgAvatar.setImageResource(R.drawable.ic_avatar)
                } else {
                    Picasso.get().load(avatar.trim()).placeholder(R.drawable.ic_avatar)
                        .into(imgAvatar)
                }

                //edit button
                tvEdit.visibility = View.GONE
                // The click handler is attached only when the signed-in user wrote the comment.
                if (user != null && user.id == author.id) {
                    tvEdit.visibility = View.GONE
                    tvEdit.setOnClickListener { // only edit yourself
                        listener?.onEditComment(comment)
                    }
                }
            } else {
                tvName.text = "Unknown"
                imgAvatar.setImageResource(R.drawable.ic_avatar)
                tvEdit.visibility = View.GONE
            }

            //content
            tvContent.text = comment.content
            // Dates stored in seconds are detected by reading them as milliseconds and checking
            // for year 1970. For example, 1,700,000,000 read as ms is about 19.7 days after the
            // epoch, so it becomes 1,700,000,000,000 ms.
            var time = comment.date
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            if (calendar[Calendar.YEAR] == 1970) {
                time *= 1000
            }

            //time
            val millisOfMinute = 60000L
            val millisOfHour = 60 * 1000 * 60L
            val millisOfDay = 24 * 1000 * 60 * 60L
            val now = Calendar.getInstance()
            val nowTime = now.timeInMillis
            // Milliseconds since the comment; a future date gives a negative value and falls into
            // the "current" branch.
            val value = nowTime - time
            val commentDate = Calendar.getInstance()
            commentDate.timeInMillis = time

            //Calculate the time distance
            val timeStr: String = when {
                value < millisOfMinute -> context.getString(R.string.current)
                value < millisOfHour -> {
                    val minute = (value / millisOfMinute).toInt()
                    String.format(context.getString(R.string.minute_ago), InputValidator.padTwoDigits(minute))
                }
                value < millisOfDay -> {
                    val hour = (value / millisOfHour).toInt()
                    String.format(context.getString(R.string.hour_ago), InputValidator.padTwoDigits(hour))
                }
                else -> {
                    // Comments older than a day show an absolute local date and time; the month
                    // gets +1 because Calendar.MONTH counts from 0.
                    val hour = commentDate[Calendar.HOUR_OF_DAY]
                    val minute = commentDate[Calendar.MINUTE]
                    val day = commentDate[Calendar.DAY_OF_MONTH]
                    val month = commentDate[Calendar.MONTH] + 1
                    val year = commentDate[Calendar.YEAR]
                    String.format(
                        context.getString(R.string.date_format),
                        "${InputValidator.padTwoDigits(hour)}:${InputValidator.padTwoDigits(minute)}",
                        InputValidator.padTwoDigits(day),
                        InputValidator.padTwoDigits(month),
                        InputValidator.padTwoDigits(year)
                    )
                }
            }
            tvTime.text = timeStr

            //number like
            if (comment.numberLike > 0) {
                tvNumberLike.visibility = View.VISIBLE
                imgLike.visibility = View.VISIBLE
                tvNumberLike.text = comment.numberLike.toString()
            } else {
                tvNumberLike.text = ""
                tvNumberLike.visibility = View.INVISIBLE
                imgLike.visibility = View.INVISIBLE
            }

            //like button
            if (comment.isLike) {
                tvLike.text = context.getString(R.string.liked)
                tvLike.setTextColor(context.resources.getColor(R.color.comment_liked_color))
            } else {
                tvLike.text = context.getString(R.string.like)
                tvLike.setTextColor(context.resources.getColor(R.color.comment_action_color))
            }
            // Tapping does nothing without a listener and asks for login when no user is signed
            // in. Otherwise the isLike value of the bound comment at tap time picks unlike or
            // like.
            tvLike.setOnClickListener {
                listener?.run {
                    if (user == null) {
                        onLoginRequired()
                    } else {
                        if (comment.isLike) {
                            onUnlikeComment(comment)
                        } else {
                            onLikeComment(comment)
                        }
                    }
                }
            }
        }

    }

    /**
     * These values are returned by getItemViewType and checked in onCreateViewHolder; any type
     * other than TYPE_COMMENT inflates the load-more layout.
     */
    companion object {
        private const val TYPE_LOAD_MORE = 0
        private const val TYPE_COMMENT = 1
    }
}
