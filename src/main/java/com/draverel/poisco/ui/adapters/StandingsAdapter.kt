/*
 * Turns a list of tables of ranked clubs into one flat list of Standings rows and shows it in a
 * RecyclerView with two row layouts. addListTableRank builds the flat list, getItemViewType maps
 * each row's Standings type to a header or rank view type, onCreateViewHolder inflates the
 * matching layout and onBindViewHolder fills it. With more than one table, each table's club rows
 * follow a header row naming it; with exactly one table only club rows appear. Tapping a club
 * row's info area passes that club and extendName to the listener set through
 * setOnStandingsListener.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.draverel.poisco.R
import com.draverel.poisco.models.Club
import com.draverel.poisco.models.ClubRank
import com.draverel.poisco.models.Standings
import com.draverel.poisco.models.TableRank
import images.ImageLoader
import listeners.StandingsListener

class StandingsAdapter(private val context: Context?,
                       listStandings: List<TableRank>?,
                       private var extendName: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read at bind time and captured into each row's click handler, so rows bound before this is
     * set keep the earlier value until they are bound again.
     */
    private var onStandingsListener: StandingsListener? = null

    /**
     * Backing rows for the adapter; the constructor parameter of the same name is only used once,
     * by init, to fill it.
     */
    private val listStandings = ArrayList<Standings>()

    init {
        addListTableRank(listStandings)
    }

    /**
     * Adapter view types, separate from Standings.TYPE_HEADER; getItemViewType translates between
     * them.
     */
    companion object {
        private const val TYPE_RANK = 0
        private const val TYPE_HEADER = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.header_standings, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_standings, parent, false)
            RankViewHolder(view)
        }
    }

    /**
     * Builds the rows into a local list and only then replaces the field's contents, keeping the
     * same list object. Two tables of 3 and 4 clubs give 2 headers plus 7 rows, 9 items; one table
     * of 5 clubs gives 5 rows and no header; an empty list leaves no rows. It calls no notify
     * method, so a caller changing an attached adapter must notify it afterward.
     */
    fun addListTableRank(listTableRank: List<TableRank>?) {
        val listStandings = ArrayList<Standings>()
        if (listTableRank?.size !!> 1) {
            for (tableRank: TableRank? in listTableRank) {
                val header = Standings(tableRank!!)
                listStandings.add(header)
                for (clubRank: ClubRank? in tableRank?.listClubRank!!) {
                    listStandings.add(Standings(clubRank))
                }
            }
        } else if ((listTableRank?.size!!) == 1) {
            for (clubRank: ClubRank? in listTableRank[0].listClubRank) {
                val row = Standings(clubRank)
                listStandings.add(row)
            }
        }
        this.listStandings.clear()
        this.listStandings.addAll(listStandings)
    }

    override fun getItemCount(): Int {
        return listStandings.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (listStandings[position].type == Standings.TYPE_HEADER) {
            TYPE_HEADER
        } else {
            TYPE_RANK
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       if (holder is RankViewHolder) {
           val standings = listStandings[position]
           // A rank row whose clubRank is null is not bound and keeps what its recycled view
           // showed before.
           standings.clubRank?.let {
               holder.setData(it, extendName, onStandingsListener)
           }
       } else if (holder is HeaderViewHolder) {
            holder.setData(listStandings[position])
       }
    }

    fun setOnStandingsListener(onStandingsListener: StandingsListener?) {
        this.onStandingsListener = onStandingsListener
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTableName: TextView = itemView.findViewById(R.id.tv_table_name)

        fun setData(standings: Standings) {
            tvTableName.text = standings.name
        }
    }

    class RankViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvPos: TextView = itemView.findViewById(R.id.tv_pos)
        var layoutClubInfo: LinearLayoutCompat = itemView.findViewById(R.id.layout_club_info)
        var imgLogoClub: ImageView = itemView.findViewById(R.id.img_logo_club)
        var tvNameClub: TextView = itemView.findViewById(R.id.tv_name_club)
        var tvTT: TextView = itemView.findViewById(R.id.tv_tt)
        var tvWon: TextView = itemView.findViewById(R.id.tv_won)
        var tvDrawn: TextView = itemView.findViewById(R.id.tv_drawn)
        var tvLost: TextView = itemView.findViewById(R.id.tv_lost)
        var tvGoalsFor: TextView = itemView.findViewById(R.id.tv_goals_for)
        var tvGoalsAgainst: TextView = itemView.findViewById(R.id.tv_goals_against)
        var tvDF: TextView = itemView.findViewById(R.id.tv_df)
        var tvPoint: TextView = itemView.findViewById(R.id.tv_p)

        fun setData(clubRank: ClubRank, extendName: String, listener: StandingsListener?) {
            tvPos.text = clubRank.position.toString()
            val club: Club? = clubRank.club
            club?.run {
                // A null or empty logo sets the placeholder directly; otherwise the placeholder
                // shows while the image loads.
                if (logo.isNullOrEmpty()) {
                    imgLogoClub.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get().load(this.logo).placeholder(R.drawable.ic_placeholder)
                        .into(imgLogoClub)
                }
                // The name gets extendName and a space in front, so "A" and "B" give "A B".
                tvNameClub.text = ("$extendName ${this.name}")
            }
            // Visibility is set after the logo is loaded, so isShowImage false hides even a loaded
            // logo.
            if (clubRank.isShowImage) {
                imgLogoClub.visibility = View.VISIBLE
            } else {
                imgLogoClub.visibility = View.GONE
            }
            tvTT.text = clubRank.matchPlayed.toString()
            tvWon.text = clubRank.won.toString()
            tvDrawn.text = clubRank.drawn.toString()
            tvLost.text = clubRank.lost.toString()
            tvGoalsFor.text = clubRank.goalsFor.toString()
            tvGoalsAgainst.text = clubRank.goalsAgainst.toString()
            tvDF.text = clubRank.different.toString()
            tvPoint.text =clubRank.point.toString()
            // Replaced on every bind so a recycled view reports its current club; club is null
            // when clubRank has none.
            layoutClubInfo.setOnClickListener {
                listener?.onDetailClub(club, extendName)
            }
        }
    }
}
