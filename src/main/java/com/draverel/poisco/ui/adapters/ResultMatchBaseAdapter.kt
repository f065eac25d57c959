/*
 * Feeds a RecyclerView from entries that are date headers, match rows or nulls, where a null shows
 * as a load-more spinner. getItemViewType maps each entry to one of three view types.
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder passes the entry's
 * match or date to the holder. ResultMatchViewHolder fills in the tournament, club names, logos,
 * time and score, and sends card clicks to the listener set through setOnMatchListener. The
 * listener is read at bind time, so rows bound before it is set keep a null listener.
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
import com.draverel.poisco.models.Date
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.ResultMatch
import com.draverel.poisco.models.Tournament
import app.session.InputValidator
import images.ImageLoader
import listeners.MatchActionListener

class ResultMatchBaseAdapter(context: Context?, listMatch: List<Match>) : ResultMatchAdapter() {

    var currentIndex = 0
    var isLoadFull = false
    var isLoading = false

    /**
     * Passed into each match row at bind time; while null, card clicks do nothing.
     */
    private var onMatchListener: MatchActionListener? = null

    init {
        this.context = context
        items = mutableListOf()
        this.addMatches(listMatch)
        this.currentIndex = 0
        this.isLoadFull = false
    }

    fun setOnMatchListener(onMatchListener: MatchActionListener?) {
        this.onMatchListener = onMatchListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            TYPE_MATCH_DATE -> {
                DateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.header_fixtures_match, parent, false))
            }
            TYPE_MATCH -> {
                ResultMatchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_result, parent, false))
            }
            else -> {
                return LoadMoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_load_more, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null entry is the load-more footer; a non-null entry is a header when its type is
     * ResultMatch.TYPE_DATE and a match row otherwise.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] != null) {
            if (items[position]!!.type == ResultMatch.TYPE_DATE) TYPE_MATCH_DATE else TYPE_MATCH
        } else TYPE_LOAD_MORE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ResultMatchViewHolder -> {
                // The !! holds because this holder type is only created for non-null entries.
                val match = items[position]!!.match
                if (match != null) {
                    holder.setData(match, onMatchListener)
                }
            }
            is DateViewHolder -> {
                val date = items[position]!!.date
                if (date != null) {
                    holder.setData(date)
                }
            }
            is LoadMoreViewHolder -> {
                // nothing to bind
            }
        }
    }

    class ResultMatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var cvMatch: CardView = itemView.findViewById(R.id.cv_match)
        var tvTournamentName: TextView = itemView.findViewById(R.id.tv_tournament_name)
        var tvTimeMatch: TextView = itemView.findViewById(R.id.tv_time_match)
        var tvScoreMatch: TextView = itemView.findViewById(R.id.tv_score_match)
        var layoutTeamHome: ConstraintLayout = itemView.findViewById(R.id.layout_team_home)
        var imgTeamHomeLogo: ImageView = itemView.findViewById(R.id.img_team_home_logo)
        var tvTeamHomeName: TextView = itemView.findViewById(R.id.tv_team_home_name)
        var layoutTeamAway: ConstraintLayout = itemView.findViewById(R.id.layout_team_away)
        var imgTeamAwayLogo: ImageView = itemView.findViewById(R.id.img_team_away_logo)
        var tvTeamAwayName: TextView = itemView.findViewById(R.id.tv_team_away_name)

        fun setData(match: Match, listener: MatchActionListener?) {
            // The tournament name fills its own view, while extendName, when not blank, prefixes
            // both club names below.
            var tournamentExtendName: String = ""
            val season = match.season
            var tournament: Tournament? = null
            if (season != null) {
                tournament = season.tournament
            }
            if (tournament != null) {
                tournamentExtendName = tournament.extendName
                tvTournamentName.text = tournament.name
            } else {
                // Cleared explicitly because holders are recycled and would otherwise keep the
                // previous match's tournament text.
                tvTournamentName.text = ""
            }
            val clubHome = match.clubHome
            if (clubHome != null) {

                // A null or empty logo shows the placeholder resource; otherwise ImageLoader
                // fetches the logo, with the placeholder set on the request.
                if (clubHome.logo.isNullOrEmpty()) {
                    imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    val loader = ImageLoader.get().load(clubHome.logo).placeholder(R.drawable.ic_placeholder)
                    loader.into(imgTeamHomeLogo)
                }
                // trim() makes a blank prefix count as empty: extendName "U21" with club "Lions"
                // gives "U21 Lions", while "  " gives just "Lions".
                val itemName = when {
                    tournamentExtendName.trim().isNullOrEmpty() -> clubHome.name
                    else -> "$tournamentExtendName ${clubHome.name}"
                }
                tvTeamHomeName.text = itemName
            } else {
                // Resetting both text and logo keeps a recycled row from showing the previous
                // match's home club.
                tvTeamHomeName.text = ""
                imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
            }
            val clubAway = match.clubAway
            if (clubAway != null) {

                if (clubAway.logo.isNullOrEmpty()) {
                    imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    val loader = ImageLoader.get().load(clubAway.logo).placeholder(R.drawable.ic_placeholder)
                    loader.into(imgTeamAwayLogo)
                }
                val itemName = when {
                    tournamentExtendName.trim().isNullOrEmpty() -> clubAway.name
                    else -> "$tournamentExtendName ${clubAway.name}"
                }
                tvTeamAwayName.text = itemName
            } else {
                tvTeamAwayName.text = ""
                imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
            }

            // GONE removes the logos' space from the layout instead of leaving empty slots.
            if (match.isShowImage) {

                imgTeamHomeLogo.visibility = View.VISIBLE
                imgTeamAwayLogo.visibility = View.VISIBLE

            } else {
                imgTeamHomeLogo.visibility = View.GONE
                imgTeamAwayLogo.visibility = View.GONE
            }
            tvTimeMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
            // goalHome 2 and goalAway 1 give "2 - 1".
            tvScoreMatch.text = String.format("%d - %d", match.goalHome, match.goalAway)

            // A new click lambda on each bind captures this row's match, so a recycled card never
            // reports the match it held before.
            cvMatch.setOnClickListener { listener?.onInformation(match) }
        }

    }

    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvDate: TextView = itemView.findViewById(R.id.tv_date)

        fun setData(date: Date) {
            // Shows whatever Date.toString returns, so the header wording depends on that class.
            tvDate.text = date.toString()
        }

    }


    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var prLoading: ProgressBar = itemView.findViewById(R.id.pr_load_more)
    }

    companion object {

        /**
         * getItemViewType returns these values and onCreateViewHolder switches on them; any value
         * other than 1 or 2 also falls to the load-more footer.
         */
        private const val TYPE_MATCH_DATE = 1 // header date
        private const val TYPE_MATCH = 2 // body item

        private const val TYPE_LOAD_MORE = 0 // load more
    }
}
