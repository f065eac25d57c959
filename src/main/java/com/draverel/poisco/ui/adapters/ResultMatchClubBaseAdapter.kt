/*
 * Shows club match results in a RecyclerView list, where a null entry in items stands for a
 * load-more row with a progress bar. The constructor fills items through the inherited addMatches.
 * getItemViewType chooses the row type from whether the entry is null, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder hands each match and the current listener to
 * ResultMatchViewHolder.setData, which fills in the tournament, clubs, logos, time, score and the
 * click handler. currentIndex, isLoadFull and isLoading are public paging flags kept on the
 * adapter.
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
import com.draverel.poisco.models.Club
import com.draverel.poisco.models.Date
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Tournament
import images.ImageLoader
import listeners.MatchActionListener
import app.session.InputValidator

class ResultMatchClubBaseAdapter(
    context: Context?,
    listMatch: List<Match>
) : ResultMatchClubAdapter() {

    companion object {
        /**
         * Returned for null entries; onCreateViewHolder treats any view type other than TYPE_MATCH
         * as this one.
         */
        private const val TYPE_LOAD_MORE = 0
        private const val TYPE_MATCH = 1
    }

    /**
     * Read on every bind, so only rows bound after setOnMatchListener get the new listener; rows
     * already on screen keep the old one until they are rebound.
     */
    private var onMatchListener: MatchActionListener? = null

    var currentIndex = 0
    var isLoadFull = false
    var isLoading = false

    /**
     * items gets a fresh list before addMatches runs, so the constructor's matches are the only
     * content. The flags are reset after addMatches, so paging starts at index zero and not full,
     * whatever addMatches does.
     */
    init {
        this.context = context
        items = ArrayList()
        addMatches(listMatch)
        currentIndex = 0
        isLoadFull = false
    }

    fun setOnMatchListener(onMatchListener: MatchActionListener?) {
        this.onMatchListener = onMatchListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_MATCH) {
            ResultMatchViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_result,
                    parent,
                    false
                )
            )
        } else {
            LoadMoreViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_load_more,
                    parent,
                    false
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Null marks the load-more row; every other entry is a match.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] != null) {
            TYPE_MATCH
        } else {
            TYPE_LOAD_MORE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ResultMatchViewHolder) {
            // Null entries are reserved for the load-more row.
            val match = items[position]
            match?.let { holder.setData(it, onMatchListener) }
        } else if (holder is LoadMoreViewHolder) {
        }
    }

    /**
     * Looks up all child views once, when the holder is created, so binding only sets their
     * contents.
     */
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

        /**
         * Fills every view in the row from one match. The tournament's extendName, if not blank,
         * is put in front of both club names.
         */
        fun setData(match: Match, listener: MatchActionListener?) {
            val tournament: Tournament? = match.season?.tournament

            // Example: a tournament named "Cup" with extendName "U19" and home club "Lions" shows
            // "Cup" on the tournament line and "U19 Lions" as the home name. With no tournament,
            // the line is blank and club names show as they are.
            val extendName = if (tournament != null) {
                val extendName = tournament.extendName
                val name = tournament.name
                tvTournamentName.text = name
                extendName
            } else {
                tvTournamentName.text = ""
                ""
            }

            match.clubHome?.let { clubHome: Club ->
                val logo = clubHome.logo
                // A null or empty logo sets the placeholder directly. Otherwise the loader shows
                // the placeholder until the image arrives.
                if (logo.isNullOrEmpty()) {
                    imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get().load(clubHome.logo).placeholder(
                        R.drawable.ic_placeholder
                    )
                        .into(imgTeamHomeLogo)
                }
                // trim() makes a whitespace-only extendName count as empty, which avoids a leading
                // space before the name.
                tvTeamHomeName.text = if (extendName.trim().isEmpty()) {
                    clubHome.name
                } else {
                    String.format(
                        "%s %s", extendName,
                        clubHome.name
                    )
                }
            }

            match.clubAway?.let { clubAway: Club ->
                val logoUrl = clubAway.logo
                if (logoUrl.isNullOrEmpty()) {
                    imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get().load(clubAway.logo).placeholder(
                        R.drawable.ic_placeholder
                    )
                        .into(imgTeamAwayLogo)
                }
                tvTeamAwayName.text = if (extendName.trim().isEmpty()) {
                    clubAway.name
                } else {
                    String.format(
                        "%s %s", extendName,
                        clubAway.name
                    )
                }
            }

            // GONE rather than INVISIBLE, so hidden logos also give up their layout space.
            if (match.isShowImage) {
                imgTeamHomeLogo.visibility = View.VISIBLE
                imgTeamAwayLogo.visibility = View.VISIBLE
            } else {
                imgTeamHomeLogo.visibility = View.GONE
                imgTeamAwayLogo.visibility = View.GONE
            }

            val timeMatch: String = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
            val dateStartMatch: String = InputValidator.formatMatchTime(Date.TYPE_DATE, match)

            // The time comes first, then the date, separated by one space.
            tvTimeMatch.text = String.format("%s %s", timeMatch, dateStartMatch)
            // With goalHome 2 and goalAway 1, this gives "2 - 1".
            tvScoreMatch.text = String.format("%s - %s", match.goalHome, match.goalAway)
            // The whole card is the click target. With no listener set, a tap does nothing.
            cvMatch.setOnClickListener {
                listener?.onInformation(match)
            }
        }

    }

    /**
     * onBindViewHolder sets nothing on this holder, so the progress bar shows as the layout
     * defines it.
     */
    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var prLoading: ProgressBar = itemView.findViewById(R.id.pr_load_more)
    }
}
