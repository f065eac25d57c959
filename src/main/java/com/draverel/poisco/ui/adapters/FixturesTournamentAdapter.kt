/*
 * Base adapter holding nullable matches, where null entries stand for placeholder rows. Additions
 * go through addMatches, which filters out ids already present via checkExists before addAll
 * notifies. Lookups such as getLastMatch and getFirstMatchNotFinished skip nulls. Live data
 * arrives through updateScore and updateMatchFinished, which let each match update itself and
 * refresh the whole list only when something changed. Stable ids come from match ids, with -1 for
 * null entries.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match

abstract class FixturesTournamentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: MutableList<Match?>
    var context: Context? = null

    init {
        items = ArrayList()
    }

    /**
     * Empty input returns without notifying; any addition triggers a full refresh rather than a
     * range insert.
     */
    fun addAll(listMatch: MutableList<Match>) {
        if (listMatch.isNotEmpty()) {
            items.addAll(listMatch)
            notifyDataSetChanged()
        }
    }

    /**
     * Position must lie in 0..items.size, and only that slot is notified.
     */
    fun addMatch(position: Int, match: Match?) {
        items.add(position, match)
        notifyItemInserted(position)
    }

    /**
     * Sends no notification, so the caller has to refresh the adapter afterwards.
     */
    fun addMatch(match: Match?) {
        items.add(match)
    }

    /**
     * Skips matches whose id is already in items. Duplicates inside listMatch itself are all kept,
     * since newMatches is not checked.
     */
    fun addMatches(listMatch: List<Match>) {
        val newMatches: MutableList<Match> = arrayListOf<Match>()
        listMatch.forEach {
            if (!checkExists(it)) {
                newMatches.add(it)
            }
        }
        if (newMatches.isNotEmpty()) {
            addAll(newMatches)
        }
    }

    /**
     * Linear scan by id, where null input and null entries never match. For example, with items of
     * ids 3 and 7, any match with id 7 counts as existing even if it is a different object.
     */
    fun checkExists(match: Match?): Boolean {
        if (match != null) {
            items.forEach {
                if (it != null && it.id == match.id) {
                    return true
                }
            }
        }
        return false
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Returns the first non-null, unfinished match in list order, or null if there is none.
     */
    fun getFirstMatchNotFinished(): Match? {
        for (match in items) {
            if (match != null && !match.isFinished) {
                return match
            }
        }
        return null
    }

    fun getItem(position: Int): Match? {
        return items[position]
    }

    /**
     * A null entry reports -1; otherwise the match id is widened to Long.
     */
    override fun getItemId(position: Int): Long {
        var id: Long = -1
        if (items[position] != null) {
            id = items[position]!!.id.toLong()
        }
        return id
    }

    /**
     * Walks back from the last index, skipping entries whose id is -1. For example, [A, B, null]
     * returns B, and an all-null list returns null.
     */
    fun getLastMatch(): Match? {
        if (items.isNotEmpty()) {
            var i = items.size - 1
            if (i >= 0) {
                while (true) {
                    val index = i--
                    if (getItemId(index) != -1L) {
                        return items[index]
                    }
                    if (i < 0) {
                        break
                    }
                }
            }
        }
        return null
    }

    /**
     * True if any non-null entry is live.
     */
    fun isUpdateScore(): Boolean {
        for (match in items) {
            if (match?.isLive == true) {
                return true
            }
        }
        return false
    }

    /**
     * Removes the first entry equal to match under Match's equals, then refreshes everything.
     */
    fun remove(match: Match?) {
        items.remove(match)
        notifyDataSetChanged()
    }

    /**
     * Ignores the argument and always enables stable ids, backed by getItemId.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(true)
    }

    /**
     * Every non-null match is asked to update, without stopping at the first change; a single full
     * refresh follows only if any match reported a change.
     */
    fun updateMatchFinished(listLiveScore: List<LiveScore>) {
        var isChange = false
        for (i in items.indices) {
            if (items[i] != null && items[i]!!.setMatchFinished(listLiveScore)) {
                isChange = true
            }
        }
        if (isChange) {
            notifyDataSetChanged()
        }
    }

    /**
     * The same pass as updateMatchFinished, but through setScore.
     */
    fun updateScore(listLiveScore: List<LiveScore>) {
        var isChange = false
        for (i in items.indices) {
            if (items[i] != null && items[i]!!.setScore(listLiveScore)) {
                isChange = true
            }
        }
        if (isChange) {
            notifyDataSetChanged()
        }
    }
}
