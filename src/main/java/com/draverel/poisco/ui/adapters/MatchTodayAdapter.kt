/*
 * Keeps a flat list of MatchToday rows, each either a match row (TYPE_MATCH) or a tournament
 * header, for a RecyclerView whose subclasses supply the view holders. addMatches turns a page of
 * Match objects into rows. It skips matches already present and inserts a header whenever the
 * tournament changes, starting from the tournament of the match that getLastMatch finds. Row ids
 * come from the match or tournament id, and stable ids are always on. Live score lists arrive
 * through updateScore and updateMatchFinished, which redraw the whole list once if any row reports
 * a change.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.MatchToday
import com.draverel.poisco.models.Tournament

abstract class MatchTodayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context? = null
    /**
     * Null entries are allowed here: getItemId reports -1 for them and getLastMatch passes over
     * them.
     */
    var items: MutableList<MatchToday?> = ArrayList()

    /**
     * Appends everything in one step and redraws once; an empty list leaves both the adapter and
     * the view untouched.
     */
    fun addAll(listMatchToday: List<MatchToday>) {
        if (listMatchToday.isNotEmpty()) {
            items.addAll(listMatchToday)
            notifyDataSetChanged()
        }
    }

    /**
     * position must lie in 0..items.size, otherwise add throws IndexOutOfBoundsException.
     */
    fun addMatchToday(position: Int, match: MatchToday?) {
        items.add(position, match)
        notifyItemInserted(position)
    }

    fun addMatchToday(match: MatchToday?) {
        items.add(match)
        notifyDataSetChanged()
    }

    fun addMatches(listMatch: List<Match>) {
        val listMatchToday = mutableListOf<MatchToday>()
        if (listMatch.isNotEmpty()) {
            // Seeded from the last match row so that a page continuing the same tournament gets no
            // second header.
            var tournament: Tournament? = null
            if (items.isNotEmpty()) {
                val lastMatch = getLastMatch()
                tournament = lastMatch?.season?.tournament
            }
            for (match in listMatch) {
                // checkExists only sees rows already in items, not rows built earlier in this same
                // call.
                if (!checkExists(match)) {
                    val currentTournament = match.season?.tournament
                    if (currentTournament != null) {
                        // Example: items end in tournament 5 and the page is A(5), B(7), C(7). A
                        // gets no header, a tournament 7 header goes before B, and C follows under
                        // it. A match with no tournament gets no header and leaves tournament
                        // unchanged.
                        if (tournament == null || tournament.id != currentTournament.id) {
                            tournament = currentTournament
                            listMatchToday.add(MatchToday(tournament))
                        }
                    }
                    listMatchToday.add(MatchToday(match))
                }
            }
        }

        if (listMatchToday.isNotEmpty()) {
            addAll(listMatchToday)
        }
    }

    /**
     * Compares by match id over match rows only; a null match returns false.
     */
    fun checkExists(match: Match?): Boolean {
        if (null != match) {
            for (it in items) {
                if (it?.type == MatchToday.TYPE_MATCH) {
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

    fun getFirstMatchNotFinished(): Match? {
        for (matchToday in items) {
            // Returns the first match row, in list order, whose isFinished is false.
            if (matchToday?.type == MatchToday.TYPE_MATCH && matchToday.match != null && !matchToday.match?.isFinished!!) {
                return matchToday.match
            }
        }
        return null
    }

    fun getItem(position: Int): MatchToday? {
        return items[position]
    }

    /**
     * Match rows use the match id, header rows the tournament id, and null rows -1. A non-null row
     * lacking that id makes itemId!! throw NullPointerException.
     */
    override fun getItemId(position: Int): Long {
        return if (null != items[position]) {
            val itemId: Long?
            when {
                items[position]!!.type == MatchToday.TYPE_MATCH -> {
                    itemId = items[position]?.match?.id?.toLong()
                }
                else -> {
                    itemId = items[position]?.tournament?.id?.toLong()
                }
            }
            itemId!!
        } else {
            -1
        }
    }

    fun getLastMatch(): Match? {
        if (items.isNotEmpty()) {
            // Walks backwards so the most recently appended match row is found first; headers,
            // null rows and rows with id -1 are skipped.
            for (i in items.size - 1 downTo 0) {
                if (getItemId(i) != -1L && items[i] != null && items[i]!!.type == MatchToday.TYPE_MATCH) {
                    return items[i]?.match
                }
            }
        }
        return null
    }

    fun isUpdateScore(): Boolean {
        for (item in items) {
            if (item?.isLive() == true) {
                return true
            }
        }
        return false
    }

    fun remove(match: MatchToday?) {
        items.remove(match)
        notifyDataSetChanged()
    }

    fun removeLastItem() {
        if (items.isNotEmpty()) {
            items.removeAt(items.size - 1)
            notifyDataSetChanged()
        }
    }

    /**
     * Ignores the argument and always enables stable ids, which rest on getItemId.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(true)
    }

    /**
     * Each row's setMatchFinished reports whether it changed; one full refresh follows only if any
     * row did.
     */
    fun updateMatchFinished(listLiveScore: List<LiveScore>) {
        var isUpdate = false
        for (i in items.indices) {
            if (items[i] != null) {
                if (items[i]!!.setMatchFinished(listLiveScore)) {
                    isUpdate = true
                }
            }
        }
        if (isUpdate) {
            notifyDataSetChanged()
        }
    }

    /**
     * Same pattern as updateMatchFinished, with setScore deciding whether a row changed.
     */
    fun updateScore(listLiveScore: List<LiveScore>) {
        var isUpdate = false
        for (i in items.indices) {
            if (items[i] != null) {
                if (items[i]!!.setScore(listLiveScore)) {
                    isUpdate = true
                }
            }
        }
        if (isUpdate) {
            notifyDataSetChanged()
        }
    }
}
