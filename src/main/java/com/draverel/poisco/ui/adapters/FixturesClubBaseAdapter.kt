/*
 * Shows a club's fixtures in a RecyclerView as match cards mixed with a load-more row. The list
 * holds nullable matches: getItemViewType maps a null entry to the load-more layout and any other
 * to a match card. onBindViewHolder passes each non-null match to FixturesViewHolder.setData,
 * along with the listener stored by setOnMatchListener. setData fills the tournament header, team
 * names and logos. It then picks one of three states (finished, live or upcoming), which sets the
 * time and score text and the callback fired by a tap on the card.
 */
package com.draverel.poisco.ui.adapters

import android.annotation.SuppressLint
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
import app.session.InputValidator
import listeners.MatchActionListener
import images.ImageLoader

/**
 * The constructor list goes through addMatches rather than being assigned directly. The context is
 * kept for the colors and strings used in setData, and it must be non-null whenever a finished or
 * live match is bound.
 */
class FixturesClubBaseAdapter(context: Context?, listMatch: List<Match>) : FixturesClubAdapter() {
    companion object {
        /**
         * 0 marks a null placeholder entry shown as a spinner, and 1 marks a real match (see
         * getItemViewType).
         */
        private const val TYPE_LOAD_MORE = 0
        private const val TYPE_MATCH = 1
    }

    /**
     * Passed into setData on each bind and captured by the card's click lambda, so changing it
     * affects only rows bound afterwards.
     */
    private var onMatchListener: MatchActionListener? = null
    var isLoading = false

    init {
        this.context = context
        items = ArrayList()
        addMatches(listMatch)
    }

    fun setOnMatchListener(onMatchListener: MatchActionListener?) {
        this.onMatchListener = onMatchListener
    }

    /**
     * Any type other than TYPE_MATCH falls through to the load-more layout, so TYPE_LOAD_MORE
     * needs no branch of its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_MATCH) {
            viewHolder = FixturesViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_fixtures_match, parent, false)
            )
        } else {
            viewHolder = LoadMoreViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.layout_load_more, parent, false)
            )
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Null entries become load-more rows; for example, items [m1, m2, null] give the types 1,
        // 1, 0.
        return if (items.get(position) != null) TYPE_MATCH else TYPE_LOAD_MORE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders are dispatched by class, not by viewType. A match holder bound to a null entry
        // is left untouched and keeps whatever it showed before.
        if (holder is FixturesViewHolder) {
            val match = items.get(position)
            if (match != null) {
                holder.setData(this.context, match, onMatchListener)
            }
        } else if (holder is LoadMoreViewHolder) {
            // nothing to bind for the load-more row
        }
    }

    /**
     * Looks up the card's child views once per holder, so each bind only sets values.
     */
    class FixturesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvMatch: CardView
        var tvTournamentName: TextView
        var tvTimeMatch: TextView
        var tvTimeInMatch: TextView
        var tvScoreMatch: TextView
        var layoutTeamHome: ConstraintLayout
        var imgTeamHomeLogo: ImageView
        var tvTeamHomeName: TextView
        var layoutTeamAway: ConstraintLayout
        var imgTeamAwayLogo: ImageView
        var tvTeamAwayName: TextView

        init {
            cvMatch = itemView.findViewById(R.id.cv_match)
            tvTournamentName = itemView.findViewById(R.id.tv_tournament_name)
            tvTimeMatch = itemView.findViewById(R.id.tv_time_match)
            tvTimeInMatch = itemView.findViewById(R.id.tv_time_in_match)
            tvScoreMatch = itemView.findViewById(R.id.tv_score_match)
            layoutTeamHome = itemView.findViewById(R.id.layout_team_home)
            imgTeamHomeLogo = itemView.findViewById(R.id.img_team_home_logo)
            tvTeamHomeName = itemView.findViewById(R.id.tv_team_home_name)
            layoutTeamAway = itemView.findViewById(R.id.layout_team_away)
            imgTeamAwayLogo = itemView.findViewById(R.id.img_team_away_logo)
            tvTeamAwayName = itemView.findViewById(R.id.tv_team_away_name)
        }

        @SuppressLint("DefaultLocale", "SetTextI18n")
        fun setData(context: Context?, match: Match, onMatchListener: MatchActionListener?) {
            // Holds the tournament's extended name, which is prefixed to both team names below; it
            // stays empty when the season or tournament is null.
            var tournamentName: String? = ""
            val season = match.season
            val tournament = season?.tournament
            if (tournament != null) {
                tournamentName = tournament.extendName
                // The short name goes into the header, while the extended name is used only for
                // the team-name prefixes.
                tvTournamentName.text = tournament.name
            } else {
                tvTournamentName.text = ""
            }

            // When a club is null, its logo and name views are not set, so a recycled holder keeps
            // the previous match's values there.
            var club = match.clubHome
            if (club != null) {
                // A missing logo URL shows the placeholder drawable directly; otherwise the loader
                // is given the same placeholder along with the URL.
                if (club.logo.isNullOrEmpty()) {
                    imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get()
                        .load(club.logo)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(imgTeamHomeLogo)
                }
                // Trimming strips characters up to and including space, so a whitespace-only name
                // counts as empty. For example, extendName "U21" and club name "Lions" give "U21
                // Lions".
                if (tournamentName!!.trim { it <= ' ' }.isNullOrEmpty()) {
                    tvTeamHomeName.text = club.name
                } else {
                    tvTeamHomeName.text = tournamentName + " " + club.name
                }
            }

            club = match.clubAway
            if (club != null) {
                if (club.logo.isNullOrEmpty()) {
                    imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get()
                        .load(club.logo)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(imgTeamAwayLogo)
                }
                if (tournamentName!!.trim { it <= ' ' }.isNullOrEmpty()) {
                    tvTeamAwayName.text = club.name
                } else {
                    tvTeamAwayName.text = tournamentName + " " + club.name
                }
            }

            // Shows or hides both logos together; the logo loading above runs even when they end
            // up gone.
            if (match.isShowImage) {
                imgTeamHomeLogo.visibility = View.VISIBLE
                imgTeamAwayLogo.visibility = View.VISIBLE
            } else {
                imgTeamHomeLogo.visibility = View.GONE
                imgTeamAwayLogo.visibility = View.GONE
            }

            val onClickListener: View.OnClickListener
            // Finished is checked before live, so a match flagged as both is shown as finished.
            if (match.isFinished) {
                tvTimeMatch.visibility = View.INVISIBLE
                tvTimeInMatch.visibility = View.VISIBLE
                // The context is forced non-null here and in the live branch; only upcoming
                // matches can bind with a null context.
                tvTimeInMatch.setTextColor(context!!.resources.getColor(R.color.color_finished))
                tvTimeInMatch.text = context.getString(R.string.finished)
                // For example, goals 2 and 1 render as "2 - 1".
                tvScoreMatch.text = "${match.goalHome} - ${match.goalAway}"

                // Finished and upcoming cards call onInformation; only live cards call
                // onMatchDetail.
                onClickListener = View.OnClickListener { onMatchListener?.onInformation(match) }

            } else if (match.isLive) {
                tvTimeMatch.visibility = View.INVISIBLE
                tvTimeInMatch.visibility = View.VISIBLE
                tvTimeInMatch.setTextColor(context!!.resources.getColor(R.color.color_live))
                // A live match with non-blank minute text shows that text and the score. Otherwise
                // it falls back to kick-off time and date with an empty score.
                if (!InputValidator.isNullOrEmpty(match.timeMatch.trim())) {
                    tvTimeInMatch.text = match.timeMatch
                    tvScoreMatch.text = "${match.goalHome} - ${match.goalAway}"
                } else {
                    tvTimeInMatch.text = String.format("%s %s", InputValidator.formatMatchTime(Date.TYPE_TIME, match), InputValidator.formatMatchTime(Date.TYPE_DATE, match))
                    tvScoreMatch.text = "  -  "
                    tvTimeInMatch.text = String.format("%s %s", InputValidator.formatMatchTime(Date.TYPE_TIME, match), InputValidator.formatMatchTime(Date.TYPE_DATE, match))
                }

                onClickListener = View.OnClickListener { onMatchListener?.onMatchDetail(match) }

            } else {
                // Upcoming matches show the time in tvTimeMatch and hide tvTimeInMatch, the
                // reverse of the other two states.
                tvTimeMatch.visibility = View.VISIBLE
                tvTimeInMatch.visibility = View.INVISIBLE
                tvTimeInMatch.text = String.format("%s %s", InputValidator.formatMatchTime(Date.TYPE_TIME, match), InputValidator.formatMatchTime(Date.TYPE_DATE, match))
                tvScoreMatch.text = "  -  "
                tvTimeMatch.text = String.format("%s %s", InputValidator.formatMatchTime(Date.TYPE_TIME, match), InputValidator.formatMatchTime(Date.TYPE_DATE, match))

                onClickListener = View.OnClickListener { onMatchListener?.onInformation(match) }
            }

            // Set on every bind, replacing the listener from the match this holder showed before.
            cvMatch.setOnClickListener(onClickListener)
        }
    }

    /**
     * Holds the spinner for the load-more row; nothing is bound into it.
     */
    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var prLoading: ProgressBar

        init {
            prLoading = itemView.findViewById(R.id.pr_load_more)
        }
    }
}
