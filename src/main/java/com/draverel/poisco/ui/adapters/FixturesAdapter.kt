/*
 * Keeps a flat list of rows for a RecyclerView, where each row is a date header, a match, or null
 * as a loading placeholder. addMatches turns incoming matches into rows, skipping matches already
 * present and adding a date header whenever the date id changes; addAll then appends them and
 * refreshes the view. The live-score methods change rows in place and refresh only when some row
 * reports a change. getItemId gives each row its id, and lastMatch relies on its -1 result to skip
 * placeholders.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.draverel.poisco.models.Date
import com.draverel.poisco.models.Fixtures
import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match

abstract class FixturesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context? = null
    /**
     * Null entries are loading placeholders: getItemId returns -1 for them and removeLoadItem
     * strips them out.
     */
    var items: MutableList<Fixtures?> = ArrayList()

    // Stable ids are always enabled, whatever the caller asks for
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(true)
    }

    fun addAll(listFixtures: List<Fixtures?>) {
        if (listFixtures.size > 0) {
            items.addAll(listFixtures)
            notifyDataSetChanged()
        }
    }

    /**
     * Unlike the other mutators, this does not notify the adapter, so the caller must refresh the
     * view.
     */
    fun addFixtures(fixtures: Fixtures?) {
        items.add(fixtures)
    }

    /**
     * Linear scan comparing match ids only; a null match always gives false.
     */
    fun checkExists(match: Match?): Boolean {
        if (match != null) {
            for (fixtures in items) {
                if (fixtures != null && fixtures.type == Fixtures.TYPE_MATCH && fixtures.match != null && fixtures.match!!.id == match.id) {
                    return true
                }
            }
        }
        return false
    }

    fun addMatches(list: List<Match>?) {
        val rows: MutableList<Fixtures?> = ArrayList()
        if (list != null && list.size > 0) {
            var lastDate: Date? = null
            // Seeding lastDate from the last match already shown stops a repeated header. For
            // example, if the list ends with a match of date id 5 and matches dated 5, 5, 6
            // arrive, the new rows are the two matches, a header for 6, then the third match.
            if (items.size > 0) lastDate = lastMatch?.date
            for (m in list) {
                if (!checkExists(m)) {
                    val date = m.date
                    if (date != null && (lastDate == null || lastDate.id != date.id)) {
                        lastDate = date
                        rows.add(Fixtures(date))
                    }
                    rows.add(Fixtures(m))
                }
            }
        }
        if (rows.size > 0) addAll(rows)
    }

    val lastMatch: Match?
        get() {
            var lastMatch: Match? = null
            if (items.size > 0) {
                for (i in items.indices.reversed()) {
                    // Walks backward past null placeholder rows and takes the match of the first
                    // other row it reaches.
                    if (getItemId(i) == -1L && (items[i] == null || items[i]!!.type != Fixtures.TYPE_MATCH)) continue
                    lastMatch = items[i]?.match
                    break
                }
            }
            return lastMatch
        }

    fun getFirstMatchNotFinished(): Match? {
        var firstMatch: Match? = null
        for (fixtures in items) {
            if (fixtures != null && fixtures.type == Fixtures.TYPE_MATCH && fixtures.match != null) {
                val finished = fixtures.match?.isFinished
                // Returns the first unfinished match in list order; isFinished must be non-null
                // here, or the !! throws.
                if (!finished!!) {
                    firstMatch = fixtures.match
                    break
                }
            }
        }
        return firstMatch
    }

    /**
     * Match rows take the match id, and other non-null rows take the date id.
     */
    override fun getItemId(i: Int): Long {
        if (items[i] == null) return -1L
        val id: Long? = if (items[i]!!.type == Fixtures.TYPE_MATCH) items[i]!!.match?.id?.toLong() else items[i]!!.date?.id?.toLong()
        return id!!
    }

    fun getItem(i: Int): Fixtures? {
        return items[i]
    }

    fun removeLastItem() {
        if (items.size > 0) {
            items.removeAt(items.size - 1)
            notifyDataSetChanged()
        }
    }

    fun remove(fixtures: Fixtures?) {
        items.remove(fixtures)
        notifyDataSetChanged()
    }

    fun updateMatchFinished(listLiveScore: List<LiveScore>) {
        var isChanged = false
        for (i in items.indices) {
            // Each row reports whether it changed, so the view is notified at most once for the
            // whole batch.
            if (items[i] != null) if (items[i]!!.setMatchFinished(listLiveScore)) isChanged = true
        }
        if (isChanged) notifyDataSetChanged()
    }

    fun updateScore(listLiveScore: List<LiveScore>) {
        var isChanged = false
        for (i in items.indices) {
            if (items[i] != null) if (items[i]!!.setScore(listLiveScore)) isChanged = true
        }
        if (isChanged) notifyDataSetChanged()
    }

    val isUpdateScore: Boolean get() {
        var hasLive = false
        for (fixtures in items) {
            if (fixtures?.isLive == true) {
                hasLive = true
                break
            }
        }
        return hasLive
    }

    fun removeLoadItem() {
        var isChanged = false
        if (items.size > 0) {
            // Removing from the end first keeps the indices of the rows not yet visited valid.
            for (i in items.indices.reversed()) {
                if (items[i] == null) {
                    items.removeAt(i)
                    isChanged = true
                }
            }
        }
        if (isChanged) notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * This is the only mutator that issues a targeted insert notification instead of a full
     * refresh.
     */
    fun addFixtures(position: Int, fixtures: Fixtures) {
        items.add(position, fixtures)
        notifyItemInserted(position)
    }
}
