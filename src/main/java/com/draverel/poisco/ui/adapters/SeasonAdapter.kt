/*
 * Backs a spinner-style list of seasons. getCount, getItem and getItemId all index listSeason.
 * getView inflates item_season_spinner and writes the season's name into it, using the inflater
 * made from the constructor context in init.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.draverel.poisco.R
import com.draverel.poisco.models.Season

class SeasonAdapter(context: Context, seasons: List<Season>) :
    BaseAdapter() {
    var listSeason: List<Season>
    var inflater: LayoutInflater? = null

    override fun getCount(): Int {
        return listSeason.size
    }

    override fun getItem(position: Int): Season {
        return listSeason[position]
    }

    override fun getItemId(position: Int): Long {
        // The season's own id, widened to Long, serves as the row id.
        return listSeason[position].id.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Each call inflates a fresh row and fills only the season name.
        val rowView = inflater!!.inflate(R.layout.item_season_spinner, null)
        val name: TextView = rowView.findViewById(R.id.tv_season_name)
        name.text = listSeason[position].name
        return rowView
    }

    /**
     * listSeason ends up as the constructor list; the ArrayList assigned first is replaced on the
     * next line.
     */
    init {
        listSeason = ArrayList()
        listSeason = seasons
        inflater = LayoutInflater.from(context)
    }
}
