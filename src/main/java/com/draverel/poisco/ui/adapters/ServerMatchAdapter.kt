/*
 * Lists ServerMatch entries by name. Each getView call inflates item_server_match and sets
 * tv_server_name from the entry at that position. Row ids come from each entry's own id, and the
 * inflater is made once from the constructor context in init.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.draverel.poisco.R
import com.draverel.poisco.models.ServerMatch

class ServerMatchAdapter(
    context: Context,
    listServerMatch: List<ServerMatch>
) : BaseAdapter() {
    var listServerMatch: List<ServerMatch>
    /**
     * Assigned in init before any adapter method can run, so getView's !! finds it set.
     */
    var inflater: LayoutInflater?
    override fun getCount(): Int {
        return listServerMatch.size
    }

    override fun getItem(position: Int): ServerMatch {
        return listServerMatch[position]
    }

    override fun getItemId(position: Int): Long {
        // The entry's id widened to Long; for example, id 7 gives row id 7L.
        return listServerMatch[position].id.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val rowView = inflater!!.inflate(R.layout.item_server_match, null)
        val name: TextView = rowView.findViewById(R.id.tv_server_name)
        name.text = listServerMatch[position].name
        return rowView
    }

    /**
     * The ArrayList set first is overwritten on the next line, so the adapter holds the
     * constructor list itself.
     */
    init {
        this.listServerMatch = ArrayList()
        this.listServerMatch = listServerMatch
        inflater = LayoutInflater.from(context)
    }
}
