/*
 * A base RecyclerView adapter that holds a mutable list of nullable Match entries, where null
 * marks a load-more placeholder row. Subclasses supply the view holders; this class handles list
 * edits, lookups and live-score updates. Stable ids are always on, with each id taken from
 * Match.id and -1 used for placeholders. Most mutators call notifyDataSetChanged, but addMatches
 * and addMatch(match) notify nothing, so the caller must refresh after them.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match

abstract class FixturesClubAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context? = null
    /**
     * A null entry stands for a placeholder row, not for a missing match.
     */
    var items: MutableList<Match?> = ArrayList()

    // Stable ids are always enabled, whatever the caller asks for
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(true)
    }

    /**
     * Matches whose id is already in the list are skipped, and checkExists also sees matches added
     * earlier in the same loop. With existing ids [5] and input [5, 7, 7], only one 7 is added.
     * Null entries always pass the check and are appended.
     */
    fun addMatches(listMatch: List<Match?>?) {
        if (listMatch != null) {
            for (match in listMatch) {
                if (!checkExists(match)) {
                    items!!.add(match)
                }
            }
        }
    }

    /**
     * There is no duplicate check here, and the refresh happens only for a non-empty list.
     */
    fun addAll(listMatch: MutableList<Match?>) {
        if (listMatch.size > 0) {
            items!!.addAll(listMatch)
            notifyDataSetChanged()
        }
    }

    fun getItem(position: Int): Match? {
        return items!!.get(position)
    }

    override fun getItemId(position: Int): Long {
        // All placeholders share the id -1.
        if (items!!.get(position) != null) {
            return items!!.get(position)!!.id.toLong()
        }

        return -1
    }

    /**
     * This overload does not notify; the positional overload below does, and it needs a position
     * between 0 and size.
     */
    fun addMatch(match: Match?) {
        items!!.add(match)
    }

    fun addMatch(position: Int, match: Match) {
        items!!.add(position, match)
        notifyItemInserted(position)
    }

    /**
     * A linear scan by id; a null match always gives false.
     */
    fun checkExists(match: Match?): Boolean {
        if (match != null) {
            for (item in items!!) {
                if (item != null) {
                    if (item.id == match.id) {
                        return true
                    }
                }
            }
        }
        return false
    }

    fun getLastMatch(): Match? {
        // Scans from the end and skips entries whose id is -1. For [A, B, null] it returns B.
        if ((items?.size ?: 0) > 0 && items!!.size - 1 >= 0) {
            var i = items!!.size - 1
            while (i >= 0) {
                if (getItemId(i) != -1L) {
                    return items!!.get(i)
                }
                i--
            }
        }
        return null
    }

    fun getFirstMatchNotFinished(): Match? {
        // Returns the first non-null entry in list order that is not finished.
        for (match in items!!) {
            if (match != null && !match.isFinished) {
                return match
            }
        }
        return null
    }

    fun clear() {
        items!!.clear()
        notifyDataSetChanged()
    }

    fun removeLoadItem() {
        var isChanged = false

        if ((items?.size ?: 0) > 0 && items!!.size - 1 >= 0) {
            // Walking backwards means each removeAt does not shift the indices still to be
            // visited. Every placeholder is removed, followed by a single refresh.
            var i = items!!.size - 1
            while (i >= 0) {
                val match: Match? = items!!.get(i)
                if (match == null) {
                    items!!.removeAt(i)
                    isChanged = true
                }
                i--
            }
        }

        if (isChanged) {
            notifyDataSetChanged()
        }
    }

    fun removeLastItem() {
        // Removes the last entry whether it is a placeholder or a match; an empty list is left
        // alone.
        if ((items?.size ?: 0) > 0) {
            items!!.removeAt(items!!.size - 1)
            notifyDataSetChanged()
        }
    }

    fun updateScore(listLiveScore: List<LiveScore>) {
        var isChanged = false
        for (i in items!!.indices) {
            if (items!!.get(i) != null) {
                // The update is applied to every match, and a true result from any of them leads
                // to one full refresh.
                if (items!!.get(i)!!.setScore(listLiveScore)) {
                    isChanged = true
                }
            }
        }
        if (isChanged) {
            notifyDataSetChanged()
        }
    }

    fun updateMatchFinished(listLiveScore: List<LiveScore>) {
        var isChanged = false
        for (i in items!!.indices) {
            if (items!!.get(i) != null) {
                // Works the same way as updateScore but through setMatchFinished.
                if (items!!.get(i)!!.setMatchFinished(listLiveScore)) {
                    isChanged = true
                }
            }
        }
        if (isChanged) {
            notifyDataSetChanged()
        }
    }

    fun remove(match: Match?) {
        // Removes by equality and refreshes even if nothing was removed.
        items!!.remove(match)
        notifyDataSetChanged()
    }

    fun isUpdateScore(): Boolean {
        for (match in items!!) {
            // Returns true as soon as any non-null entry is live.
            if (match?.isLive == true) {
                return true
            }
        }
        return false
    }
}
