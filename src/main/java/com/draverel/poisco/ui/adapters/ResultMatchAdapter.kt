/*
 * Keeps a flat list of ResultMatch rows, each either a match row (TYPE_MATCH) or a date header,
 * for a RecyclerView whose subclasses supply the view holders. addMatches groups an incoming page
 * by date. It skips matches already present and adds a header whenever the date id changes,
 * starting from the date of the match that getLastMatch returns. Null entries may sit in the list
 * and are cleared by removeLoadItem. Row ids come from the match or date id, and stable ids are
 * always on.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.draverel.poisco.models.Date
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.ResultMatch

abstract class ResultMatchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context? = null
    var items: MutableList<ResultMatch?> = ArrayList()

    fun addAll(listResultMatch: List<ResultMatch>) {
        if (listResultMatch.isNotEmpty()) {
            items.addAll(listResultMatch)
            notifyDataSetChanged()
        }
    }

    fun addMatches(list: List<Match>?) {
        val listResultMatch = mutableListOf<ResultMatch>()
        // A null or empty list adds nothing and triggers no refresh.
        if (!list.isNullOrEmpty()) {
            var date: Date? = null
            if (items.isNotEmpty()) {
                val lastMatch = getLastMatch()
                date = lastMatch?.date
            }
            for (match in list) {
                // Duplicates are checked only against rows already in items, not against rows
                // built earlier in this call.
                if (!checkExists(match)) {
                    val currentDate = match.date
                    if (currentDate != null) {
                        // Example: the last existing match is on date 3 and the page is A(3),
                        // B(4). A joins the date 3 group and a date 4 header goes before B.
                        // Matches with no date are added under the current header.
                        if (date == null || date.id != currentDate.id) {
                            date = currentDate
                            listResultMatch.add(ResultMatch(date))
                        }
                    }
                    listResultMatch.add(ResultMatch(match))
                }
            }
        }

        if (listResultMatch.isNotEmpty()) {
            addAll(listResultMatch)
        }
    }

    fun addResultMatch(position: Int, resultMatch: ResultMatch) {
        items.add(position, resultMatch)
        notifyItemInserted(position)
    }

    fun addResultMatch(match: ResultMatch?) {
        // Unlike the other add methods this does not notify the RecyclerView, so the row shows
        // only after a later notify call.
        items.add(match)
    }

    fun checkExists(match: Match?): Boolean {
        if (null != match) {
            for (it in items) {
                if (it?.type == ResultMatch.TYPE_MATCH) {
                    it.match?.let { itMatch ->
                        if (itMatch.id == match.id) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): ResultMatch? {
        return items[position]
    }

    /**
     * Match rows use the match id, date headers the date id, and null rows -1. A non-null row
     * lacking that id makes itemId!! throw NullPointerException.
     */
    override fun getItemId(position: Int): Long {
        return if (null != items[position]) {
            val itemId: Long?
            when {
                items[position]!!.type == ResultMatch.TYPE_MATCH -> {
                    itemId = items[position]?.match?.id?.toLong()
                }
                else -> {
                    itemId = items[position]?.date?.id?.toLong()
                }
            }
            itemId!!
        } else {
            -1
        }
    }

    // Returns the match of the last item that has an id or is a match row
    fun getLastMatch(): Match? {
        if (items.isNotEmpty()) {
            for (i in items.size - 1 downTo 0) {
                // Because of ||, a header row with an id also stops the search, and its match
                // field is what gets returned.
                if (getItemId(i) != -1L || items[i]?.type == ResultMatch.TYPE_MATCH) {
                    return items[i]?.match
                }
            }
        }
        return null
    }

    fun remove(match: ResultMatch?) {
        items.remove(match)
        notifyDataSetChanged()
    }

    fun removeLastItem() {
        if (items.isNotEmpty()) {
            items.removeAt(items.size - 1)
            notifyDataSetChanged()
        }
    }

    fun removeLoadItem() {
        var isUpdate = false
        if (items.isNotEmpty()) {
            // Iterates from the end so that removeAt does not shift indices still to be visited;
            // every null row is removed, then one refresh runs.
            for (i in items.size - 1 downTo 0) {
                if (items[i] == null) {
                    items.removeAt(i)
                    isUpdate = true
                }
            }
        }
        if (isUpdate) {
            notifyDataSetChanged()
        }
    }

    /**
     * Ignores the argument and always enables stable ids, which rest on getItemId.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(true)
    }
}
