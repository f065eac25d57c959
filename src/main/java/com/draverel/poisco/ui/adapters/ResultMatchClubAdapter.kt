/*
 * Base adapter over a mutable list of nullable matches, where null entries are kept apart from
 * real rows: removeLoadItem strips them and getItemId gives them -1. Some mutators notify
 * RecyclerView themselves, while addMatch(match) and addMatches leave notifying to the caller.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.draverel.poisco.models.Match

abstract class ResultMatchClubAdapter protected constructor() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<Match?> = mutableListOf()

    var context: Context? = null

    fun clear() {
        this.items.clear()
        this.notifyDataSetChanged()
    }

    fun addAll(listMatch: MutableList<Match>) {
        if (listMatch.size > 0) {
            this.items.addAll(listMatch)
            this.notifyDataSetChanged()
        }
    }

    fun addMatch(match: Match?) {
        this.items.add(match)
    }

    /**
     * Skips any match whose id is already held, including ids repeated within list: with items
     * holding id 5, a list of ids 5, 5, 7 adds only 7.
     */
    fun addMatches(list: List<Match>?) {
        if (list != null) {
            for (match in list) {
                if (!this.checkExists(match)) {
                    this.items.add(match)
                }
            }
        }
    }

    fun addMatch(index: Int, match: Match) {
        this.items.add(index, match)
        this.notifyItemInserted(index)
    }

    fun remove(match: Match?) {
        this.items.remove(match)
        this.notifyDataSetChanged()
    }

    fun removeLastItem() {
        if (this.items.size > 0) {
            this.items.removeAt(this.items.size - 1)
            this.notifyDataSetChanged()
        }
    }

    fun removeLoadItem() {

        var isChange = false
        if (this.items.size > 0) {

            // Walking from the end keeps the indices of unvisited entries stable as nulls are
            // removed.
            for (i in this.items.size - 1 downTo 0) {
                if (this.items[i] == null) {
                    this.items.removeAt(i)
                    isChange = true
                }
            }
        }

        if (isChange) {
            this.notifyDataSetChanged()
        }
    }

    fun getItem(position: Int): Match? {
        return this.items[position]
    }

    /**
     * Any call turns stable ids on, whatever the argument.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        val match = this.items[position]
        return (match?.id ?: -1).toLong()
    }

    fun checkExists(match: Match?): Boolean {
        if (match != null) {
            for (item in this.items) {
                if (item != null && item.id == match.id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Scans backward for the last entry whose id is not -1, so with matches of ids 3 and 8
     * followed by a null it returns the match with id 8.
     */
    fun getLastMatch(): Match? {

        if (this.items.size > 0) {
            for (i in this.items.size - 1 downTo 0) {
                if (this.getItemId(i) != -1L) {
                    return this.items[i]
                }
            }
        }
        return null
    }
}
