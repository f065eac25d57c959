/*
 * Shows today's matches in a RecyclerView as a flat list that mixes tournament header rows, match
 * cards and a loading footer. getItemViewType maps each entry in the inherited items list to one
 * of three view types: a null entry becomes the footer, and a non-null entry becomes a header or a
 * match card depending on its type. onCreateViewHolder then inflates the matching layout, and
 * onBindViewHolder passes the entry's tournament or match to that holder's setData. A match card
 * picks a finished, live or fixture layout, and its buttons report back through the
 * MatchActionListener given to setOnMatchListener.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.draverel.poisco.models.Date
import images.ImageLoader
import listeners.MatchActionListener
import app.session.InputValidator
import com.draverel.poisco.R
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.MatchToday
import com.draverel.poisco.models.Tournament

/**
 * The constructor stores the context and starts items as an empty ArrayList before calling the
 * inherited addMatches. The list must exist before that call, because addMatches receives the
 * initial matches.
 */
class MatchTodayBaseAdapter(context: Context?, listMatch: List<Match>) : MatchTodayAdapter() {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each id
     * needs a distinct value.
     */
    companion object {
        private const val TYPE_LOAD_MORE = 0
        private const val TYPE_MATCH_TOURNAMENT = 1
        private const val TYPE_MATCH = 2
    }

    var isLoading: Boolean = false
    private var onMatchListener: MatchActionListener? = null

    init {
        this.context = context
        this.items = ArrayList()
        addMatches(listMatch)
    }

    /**
     * Each match row captures the listener when it is bound. Rows that were bound before this call
     * keep the old listener, or null, until they are bound again; while it is null their clicks do
     * nothing.
     */
    fun setOnMatchListener(onMatchListener: MatchActionListener?) {
        this.onMatchListener = onMatchListener
    }

    /**
     * Each branch inflates with attachToRoot false, because RecyclerView attaches the row itself.
     * An unknown view type falls back to the load-more layout instead of throwing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_MATCH_TOURNAMENT -> {
                val itemView: View =
                        LayoutInflater.from(parent.context).inflate(R.layout.header_match_today, parent, false)
                TournamentMatchTodayViewHolder(itemView)
            }
            TYPE_MATCH -> {
                val itemView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_match_today, parent, false)
                return MatchTodayViewHolder(itemView)
            }
            TYPE_LOAD_MORE -> {
                val itemView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_load_more, parent, false)
                LoadMoreViewHolder(itemView)
            }
            else -> {
                val itemView: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_load_more, parent, false)
                LoadMoreViewHolder(itemView)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null entry in items stands for the loading footer. For example, items [header, match,
     * null] yields types 1, 2 and 0.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return run {
            if (item != null) {
                // A tournament header entry gets the header row; any other type value renders as
                // a match row.
                if (item.type == MatchToday.TYPE_TOURNAMENT) {
                    TYPE_MATCH_TOURNAMENT
                } else {
                    TYPE_MATCH
                }
            } else {
                TYPE_LOAD_MORE
            }
        }
    }

    /**
     * When an entry's match or tournament is null, the holder is left unbound and keeps whatever a
     * recycled view last showed. Footer holders have nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MatchTodayViewHolder) {
            val match = items[position]?.match
            if (match != null) {
                holder.setData(context, match, onMatchListener)
            }
        } else if (holder is TournamentMatchTodayViewHolder) {
            val tournament = items[position]?.tournament
            if (tournament != null) {
                holder.setData(tournament)
            }
        } else if (holder is LoadMoreViewHolder) {
        }
    }

    /**
     * ViewHolder for match
     */
    class MatchTodayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * All child views are looked up once, when the holder is created, so binding does no
         * further findViewById calls.
         */
        var cvMatch: CardView = itemView.findViewById(R.id.cv_match)
        var layoutInfo: ConstraintLayout = itemView.findViewById(R.id.layout_info)
        var layoutTimeInfo: LinearLayoutCompat = itemView.findViewById(R.id.layout_time_info)
        var tvTimeMatch: TextView = itemView.findViewById(R.id.tv_time_match)
        var tvDateMatch: TextView = itemView.findViewById(R.id.tv_date_match)
        var layoutTimeInMatchInfo: LinearLayoutCompat = itemView.findViewById(R.id.layout_time_in_match_info)
        var tvLive: TextView = itemView.findViewById(R.id.tv_live)
        var tvTimeInMatch: TextView = itemView.findViewById(R.id.tv_time_in_match)
        var layoutTeamHome: ConstraintLayout = itemView.findViewById(R.id.layout_team_home)
        var imgTeamHomeLogo: ImageView = itemView.findViewById(R.id.img_team_home_logo)
        var tvTeamHomeName: TextView = itemView.findViewById(R.id.tv_team_home_name)
        var tvScoreHome: TextView = itemView.findViewById(R.id.tv_score_home)
        var layoutTeamAway: ConstraintLayout = itemView.findViewById(R.id.layout_team_away)
        var imgTeamAwayLogo: ImageView = itemView.findViewById(R.id.img_team_away_logo)
        var tvTeamAwayName: TextView = itemView.findViewById(R.id.tv_team_away_name)
        var tvScoreAway: TextView = itemView.findViewById(R.id.tv_score_away)
        var layoutBottomFunction: ConstraintLayout = itemView.findViewById(R.id.layout_bottom_function)
        var layoutAlarm: LinearLayoutCompat = itemView.findViewById(R.id.layout_alarm)
        var layoutPlayMatch: LinearLayoutCompat = itemView.findViewById(R.id.layout_play_match)
        var layoutInformation: LinearLayoutCompat = itemView.findViewById(R.id.layout_information)
        var layoutAnimation: LinearLayoutCompat = itemView.findViewById(R.id.layout_animation)

        /**
         * Every branch below sets visibility explicitly, because a recycled holder still carries
         * the state of the match it showed before.
         */
        fun setData(context: Context?, match: Match, listener: MatchActionListener?) {
            // Info
            var pre: String? = ""
            val season = match.season
            if (season != null) {
                val tournament = season.tournament
                pre = if (tournament != null && !tournament.extendName.isNullOrEmpty()) {
                    tournament.extendName
                } else {
                    ""
                }
            }

            // Team Home
            val clubHome = match.clubHome
            // When clubHome is null, the logo and name views keep their previous content.
            if (clubHome != null) {
                val homeLogo = clubHome.logo
                if (homeLogo.isNullOrEmpty()) {
                    // Cancels any pending load for this view before setting the placeholder, so an
                    // image requested for the view's previous match cannot replace it later.
                    ImageLoader.get().cancelRequest(imgTeamHomeLogo)
                    imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get().load(clubHome.logo).placeholder(R.drawable.ic_placeholder).into(imgTeamHomeLogo)
                }
                if (pre.isNullOrEmpty()) {
                    tvTeamHomeName.text = clubHome.name
                } else {
                    tvTeamHomeName.text = pre + " " + clubHome.name
                }
            }

            // Team Away
            val clubAway = match.clubAway
            // Works the same way as the home team, using the away views.
            if (clubAway != null) {
                val awayLogo = clubAway.logo
                if (awayLogo.isNullOrEmpty()) {
                    ImageLoader.get().cancelRequest(imgTeamAwayLogo)
                    imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get().load(clubAway.logo).placeholder(R.drawable.ic_placeholder).into(imgTeamAwayLogo)
                }
                if (pre.isNullOrEmpty()) {
                    tvTeamAwayName.text = clubAway.name
                } else {
                    tvTeamAwayName.text = pre + " " + clubAway.name
                }
            }

            // INVISIBLE instead of GONE keeps the space the logos take up, so the rest of the row
            // stays in the same place whether or not images are shown.
            if (match.isShowImage) {
                imgTeamHomeLogo.visibility = View.VISIBLE
                imgTeamAwayLogo.visibility = View.VISIBLE
            } else {
                imgTeamHomeLogo.visibility = View.INVISIBLE
                imgTeamAwayLogo.visibility = View.INVISIBLE
            }

            // isFinished is checked before isLive, so a match with both flags set is shown as
            // finished.
            if (match.isFinished) { // Match finished
                layoutTimeInMatchInfo.visibility = View.VISIBLE
                layoutTimeInfo.visibility = View.GONE
                // Time In Match
                tvLive.visibility = View.VISIBLE
                // The disabled state sets the finished label apart from the enabled live label,
                // since both use the same TextView.
                tvLive.isEnabled = false
                // The !! throws a NullPointerException if the adapter was built with a null
                // context and a finished or live match is bound.
                tvLive.text = context!!.getString(R.string.finished)
                tvTimeInMatch.visibility = View.GONE
                tvTimeInMatch.text = match.timeMatch
                // Score
                tvScoreHome.visibility = View.VISIBLE
                tvScoreHome.text = match.goalHome.toString()
                tvScoreAway.visibility = View.VISIBLE
                tvScoreAway.text = match.goalAway.toString()
                layoutAlarm.visibility = View.GONE
                layoutPlayMatch.visibility = View.GONE
                layoutAnimation.visibility = View.GONE
                layoutPlayMatch.setOnClickListener { listener?.onMatchDetail(match) }
                layoutInformation.visibility = View.VISIBLE
                layoutInformation.setOnClickListener { listener?.onInformation(match) }
            } else { // Match live or Fixtures
                // Shows the live badge with the play and information buttons, and shows the
                // animation button only when the match has an animation.
                if (match.isLive) { // Match live
                    layoutTimeInMatchInfo.visibility = View.VISIBLE
                    layoutTimeInfo.visibility = View.GONE
                    // Time In Match
                    tvLive.visibility = View.VISIBLE
                    tvLive.isEnabled = true
                    tvLive.text = context!!.getString(R.string.live)
                    // When timeMatch is present, the elapsed time and the score are shown.
                    // Otherwise the scores are hidden and the formatted time of day fills the time
                    // slot.
                    if(!InputValidator.isNullOrEmpty(match.timeMatch)) {
                        tvTimeInMatch.visibility = View.VISIBLE
                        tvTimeInMatch.text = match.timeMatch
                        // Score
                        tvScoreHome.visibility = View.VISIBLE
                        tvScoreHome.text = match.goalHome.toString()
                        tvScoreAway.visibility = View.VISIBLE
                        tvScoreAway.text = match.goalAway.toString()
                    } else {
                        tvScoreHome.visibility = View.GONE
                        tvScoreAway.visibility = View.GONE
                        tvTimeInMatch.visibility = View.VISIBLE
                        tvTimeInMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                    }

                    layoutAlarm.visibility = View.GONE
                    layoutPlayMatch.visibility = View.VISIBLE
                    layoutPlayMatch.setOnClickListener { listener?.onMatchDetail(match) }
                    layoutInformation.visibility = View.VISIBLE
                    layoutInformation.setOnClickListener { listener?.onInformation(match) }
                    if (InputValidator.isNullOrEmpty(match.animation)) {
                        layoutAnimation.visibility = View.GONE
                    } else {
                        layoutAnimation.visibility = View.VISIBLE
                        layoutAnimation.setOnClickListener { listener?.onAnimation(match) }
                    }
                } else { // Fixtures
                    layoutTimeInfo.visibility = View.VISIBLE
                    layoutTimeInMatchInfo.visibility = View.GONE
                    // Score
                    tvScoreHome.visibility = View.GONE
                    tvScoreAway.visibility = View.GONE
                    // Both labels come from formatMatchTime on the same match, with TYPE_TIME for
                    // the time and TYPE_DATE for the date.
                    tvTimeMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                    tvDateMatch.text = InputValidator.formatMatchTime(Date.TYPE_DATE, match)
                    layoutAlarm.visibility = View.VISIBLE
                    layoutAlarm.setOnClickListener { listener?.onAlarm(match) }
                    layoutPlayMatch.visibility = View.GONE
                    layoutInformation.visibility = View.VISIBLE
                    layoutInformation.setOnClickListener { listener?.onInformation(match) }
                    if (InputValidator.isNullOrEmpty(match.animation)) {
                        layoutAnimation.visibility = View.GONE
                    } else {
                        layoutAnimation.visibility = View.VISIBLE
                        layoutAnimation.setOnClickListener { listener?.onAnimation(match) }
                    }
                }
            }
        }
    }

    /**
     * Header row that shows only the tournament name.
     */
    class TournamentMatchTodayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTournamentName: TextView = itemView.findViewById(R.id.tv_tournament_name)

        fun setData(tournament: Tournament) {
            tvTournamentName.text = tournament.name
        }
    }

    /**
     * Footer row whose progress bar is shown as the layout defines it. onBindViewHolder does not
     * change it.
     */
    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var prLoading: ProgressBar = itemView.findViewById(R.id.pr_load_more)
    }
}
