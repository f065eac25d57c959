/*
 * Shows a list of matches as cards, each bound in one of three states: upcoming, live or finished.
 * The adapter keeps a list of Match objects. Callers push LiveScore lists through updateScore and
 * updateMatchFinished, which change each Match in place and redraw the whole list only when at
 * least one match reports a change. Binding goes through MatchViewHolder.setData. setData resets
 * the visibility of every view it toggles, because recycled holders keep the state of their
 * previous match. Clicks go through companion helpers to the optional MatchActionListener, which
 * is read at bind time, so setOnMatchListener should be called before items are bound.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.session.InputValidator
import com.draverel.poisco.R
import com.draverel.poisco.models.Date
import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Tournament
import listeners.MatchActionListener
import images.ImageLoader

/**
 * The context may be null at construction, but it must be non-null whenever a live or finished
 * match is bound, because setData reads its label strings through context!!.
 */
class MatchLiveAdapter(
    var context: Context?, listMatch: List<Match>
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * When this is null, every click helper does nothing, because each one calls the listener with
     * ?.
     */
    private var onMatchListener: MatchActionListener? = null
    /**
     * Assigning a new list here does not notify the RecyclerView, so the caller has to request a
     * redraw after replacing it.
     */
    var listMatch: List<Match>

    init {
        this.listMatch = listMatch
    }

    /**
     * Scans in list order and returns the first match not flagged finished, which may be live or
     * upcoming. It returns null for an empty list or when every match is finished.
     */
    fun getFirstMatchNotFinished(): Match? {
        for (match in listMatch) {
            if (!match.isFinished) {
                return match
            }
        }
        return null
    }

    fun setOnMatchListener(onMatchListener: MatchActionListener?) {
        this.onMatchListener = onMatchListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MatchViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_match_live, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MatchViewHolder) {
            val match = listMatch[position]
            holder.setData(match, onMatchListener)
        }
    }

    override fun getItemCount(): Int {
        return listMatch.size
    }

    /**
     * True as soon as any match is live. An empty list, or a list with no live match, gives false.
     */
    fun isUpdateScore(): Boolean {
        for (match in listMatch) {
            if (match.isLive) {
                return true
            }
        }
        return false
    }

    /**
     * Every match gets the whole LiveScore list and decides for itself whether it is now finished.
     * The loop never stops early, so all matches are updated even after one has already reported a
     * change.
     */
    fun updateMatchFinished(listLiveScore: List<LiveScore>) {
        var isShouldRefresh = false
        val size = listMatch.size
        for (i in 0 until size) {
            val isFinish = listMatch[i].setMatchFinished(listLiveScore)
            // The flag only latches from false to true. For results false, true, false, it becomes
            // true at the second match and stays true, so notifyDataSetChanged runs once.
            if (!isShouldRefresh) isShouldRefresh = isFinish
        }
        // A full redraw is used rather than per-item notifications, so no positions need to be
        // tracked.
        if (isShouldRefresh) {
            notifyDataSetChanged()
        }
    }

    /**
     * Same latching pattern as updateMatchFinished, driven by setScore: any single match whose
     * score changed triggers one full redraw after every match has been updated.
     */
    fun updateScore(listLiveScore: List<LiveScore>) {
        var isShouldRefresh = false
        val size = listMatch.size
        for (i in 0 until size) {
            val isUpdate = listMatch[i].setScore(listLiveScore)
            if (!isShouldRefresh) isShouldRefresh = isUpdate
        }
        if (isShouldRefresh) {
            notifyDataSetChanged()
        }
    }

    /**
     * Declared inner so that setData can read the adapter's context for the live and finished
     * labels.
     */
    inner class MatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvMatch: CardView
        var tvTournamentName: TextView
        var tvLive: TextView
        var layoutTeamHome: ConstraintLayout
        var imgTeamHomeLogo: ImageView
        var tvTeamHomeName: TextView
        var layoutTeamAway: ConstraintLayout
        var imgTeamAwayLogo: ImageView
        var tvTeamAwayName: TextView
        var layoutTimeInfo: LinearLayoutCompat
        var tvTimeMatch: TextView
        var tvDateMatch: TextView
        var layoutScoreInfo: ConstraintLayout
        var tvScoreMatch: TextView
        var tvTimeInMatch: TextView
        var layoutBottomFunction: ConstraintLayout
        var layoutAlarm: LinearLayoutCompat
        var layoutPlayMatch: LinearLayoutCompat
        var layoutInformation: LinearLayoutCompat
        var layoutAnimation: LinearLayoutCompat

        /**
         * Each view is looked up once when the holder is created, so rebinding does not search the
         * layout tree again.
         */
        init {
            cvMatch = itemView.findViewById(R.id.cv_match)
            tvTournamentName = itemView.findViewById(R.id.tv_tournament_name)
            tvLive = itemView.findViewById(R.id.tv_live)
            layoutTeamHome = itemView.findViewById(R.id.layout_team_home)
            imgTeamHomeLogo = itemView.findViewById(R.id.img_team_home_logo)
            tvTeamHomeName = itemView.findViewById(R.id.tv_team_home_name)
            layoutTeamAway = itemView.findViewById(R.id.layout_team_away)
            imgTeamAwayLogo = itemView.findViewById(R.id.img_team_away_logo)
            tvTeamAwayName = itemView.findViewById(R.id.tv_team_away_name)
            layoutTimeInfo = itemView.findViewById(R.id.layout_time_info)
            tvTimeMatch = itemView.findViewById(R.id.tv_time_match)
            tvDateMatch = itemView.findViewById(R.id.tv_date_match)
            layoutScoreInfo = itemView.findViewById(R.id.layout_score_info)
            tvScoreMatch = itemView.findViewById(R.id.tv_score_match)
            tvTimeInMatch = itemView.findViewById(R.id.tv_time_in_match)
            layoutBottomFunction = itemView.findViewById(R.id.layout_bottom_function)
            layoutAlarm = itemView.findViewById(R.id.layout_alarm)
            layoutPlayMatch = itemView.findViewById(R.id.layout_play_match)
            layoutInformation = itemView.findViewById(R.id.layout_information)
            layoutAnimation = itemView.findViewById(R.id.layout_animation)
        }

        /**
         * Fills the team, tournament and logo views first, then picks one of three layouts. The
         * finished check comes first, so a match flagged both finished and live is shown as
         * finished.
         */
        fun setData(match: Match, actionListener: MatchActionListener?) {
            val tournament: Tournament? = match.season?.tournament
            // The tournament's extendName is kept as a prefix for both team names, while the
            // header shows tournament.name. For example, prefix "U21" and club "Lions" give "U21
            // Lions"; a null or empty prefix leaves the club name alone.
            var tournamentName: String? = ""
            if (tournament != null) {
                tournamentName = tournament.extendName
                tvTournamentName.text = tournament.name
            } else {
                // Cleared explicitly so that a recycled card does not keep the previous match's
                // tournament.
                tvTournamentName.text = ""
            }
            if (match.clubHome != null) {
                val clubDtoHome = match.clubHome!!
                // A null or empty logo sets the placeholder directly without starting an image
                // request, which also replaces any image left by a previous bind.
                if (clubDtoHome.logo == null || clubDtoHome.logo!!.isEmpty()) {
                    imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    // The placeholder shows while the remote logo loads, and the same drawable is
                    // used when a logo is missing.
                    ImageLoader.get().load(clubDtoHome.logo).placeholder(R.drawable.ic_placeholder).into(imgTeamHomeLogo)
                }
                if (tournamentName.isNullOrEmpty()) {
                    tvTeamHomeName.text = clubDtoHome.name
                } else {
                    tvTeamHomeName.text = tournamentName + " " + clubDtoHome.name
                }
            } else {
                // A missing home club clears both its name and logo so nothing stale is left on
                // screen.
                tvTeamHomeName.text = ""
                imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
            }

            // Mirrors the home-club branch for the away side, including the same tournament prefix
            // rule.
            if (match.clubAway != null) {
                val clubDtoAway = match.clubAway!!
                if (clubDtoAway.logo == null || clubDtoAway.logo!!.isEmpty()) {
                    imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get().load(clubDtoAway.logo).placeholder(R.drawable.ic_placeholder).into(imgTeamAwayLogo)
                }
                if (tournamentName.isNullOrEmpty()) {
                    tvTeamAwayName.text = clubDtoAway.name
                } else {
                    tvTeamAwayName.text = tournamentName + " " + clubDtoAway.name
                }
            } else {
                tvTeamAwayName.text = ""
                imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
            }
            // This flag controls only visibility: logos are still set or requested above even when
            // they end up hidden.
            if (match.isShowImage) {
                imgTeamHomeLogo.visibility = View.VISIBLE
                imgTeamAwayLogo.visibility = View.VISIBLE
            } else {
                imgTeamHomeLogo.visibility = View.GONE
                imgTeamAwayLogo.visibility = View.GONE
            }
            if (!match.isFinished) {
                if (match.isLive) {
                    tvLive.visibility = View.VISIBLE
                    tvLive.isEnabled = true
                    tvLive.text = context!!.getString(R.string.live)
                    layoutScoreInfo.visibility = View.VISIBLE
                    layoutTimeInfo.visibility = View.GONE
                    // With no running match clock, only the formatted kickoff time is shown in the
                    // in-match slot and the score is hidden. Otherwise the clock and the score
                    // appear together.
                    if (InputValidator.isNullOrEmpty(match.timeMatch)) {
                        tvScoreMatch.visibility = View.GONE
                        tvTimeInMatch.visibility = View.VISIBLE
                        tvTimeInMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                    } else {
                        tvTimeInMatch.visibility = View.VISIBLE
                        tvTimeInMatch.text = match.timeMatch
                        tvScoreMatch.visibility = View.VISIBLE
                        // The score is built as home then away, for example goals 2 and 1 give "2
                        // - 1".
                        tvScoreMatch.text = (match.goalHome.toString()
                                + " - " + match.goalAway)
                    }
                    layoutAlarm.visibility = View.GONE
                    layoutPlayMatch.visibility = View.VISIBLE
                    // Click handlers are set again on every bind, so a recycled card always
                    // reports the match it currently shows.
                    layoutPlayMatch.setOnClickListener { view: View? ->
                        onMatchDetailClick(
                            actionListener, match, view
                        )
                    }
                    layoutInformation.visibility = View.VISIBLE
                    layoutInformation.setOnClickListener { view: View? ->
                        onInformationClick(
                            actionListener, match, view
                        )
                    }
                    // When there is no animation, the button is only hidden; a handler set by an
                    // earlier bind stays attached, but it cannot be tapped while the button is
                    // gone.
                    if (InputValidator.isNullOrEmpty(match.animation)) {
                        layoutAnimation.visibility = View.GONE
                    } else {
                        layoutAnimation.visibility = View.VISIBLE
                        layoutAnimation.setOnClickListener { view: View? ->
                            onAnimationClick(
                                actionListener, match, view
                            )
                        }
                    }
                } else {
                    // An upcoming match shows its kickoff time and date, both formatted from the
                    // same match with different Date type constants, and hides the live label and
                    // score.
                    layoutTimeInfo.visibility = View.VISIBLE
                    tvLive.visibility = View.GONE
                    layoutScoreInfo.visibility = View.GONE
                    tvTimeMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                    tvDateMatch.text = InputValidator.formatMatchTime(Date.TYPE_DATE, match)
                    layoutAlarm.visibility = View.VISIBLE
                    layoutAlarm.setOnClickListener { view: View? ->
                        onAlarmClick(
                            actionListener, match, view
                        )
                    }
                    // Upcoming cards offer alarm, information and, when present, animation, but
                    // never the play action.
                    layoutPlayMatch.visibility = View.GONE
                    layoutInformation.visibility = View.VISIBLE
                    layoutInformation.setOnClickListener { view: View? ->
                        onInformationClick(
                            actionListener, match, view
                        )
                    }
                    if (InputValidator.isNullOrEmpty(match.animation)) {
                        layoutAnimation.visibility = View.GONE
                    } else {
                        layoutAnimation.visibility = View.VISIBLE
                        layoutAnimation.setOnClickListener { view: View? ->
                            onAnimationTap(
                                actionListener, match, view
                            )
                        }
                    }
                }
            } else {
                // Finished cards reuse the live label view, disabled and showing the finished
                // text, instead of a separate view.
                tvLive.visibility = View.VISIBLE
                tvLive.isEnabled = false
                tvLive.text = context!!.getString(R.string.finished)
                layoutScoreInfo.visibility = View.VISIBLE
                layoutTimeInfo.visibility = View.GONE
                // Only the final score is shown, and the running clock is hidden.
                tvTimeInMatch.visibility = View.GONE
                tvScoreMatch.visibility = View.VISIBLE
                tvScoreMatch.text =
                    match.goalHome.toString() + " - " + match.goalAway
                // Alarm, play and animation are all hidden, so information is the only action left
                // on a finished card.
                layoutAlarm.visibility = View.GONE
                layoutPlayMatch.visibility = View.GONE
                layoutAnimation.visibility = View.GONE
                layoutInformation.visibility = View.VISIBLE
                layoutInformation.setOnClickListener { view: View? ->
                    onInformationTap(
                        actionListener, match, view
                    )
                }
            }
        }
    }

    /**
     * Each helper ignores the clicked view and passes only the match to the matching listener
     * callback, doing nothing when the listener is null.
     */
    companion object {
        private fun onAlarmClick(
            actionListener: MatchActionListener?, match: Match, v: View?
        ) {
            actionListener?.onAlarm(match)
        }

        @JvmStatic fun onMatchDetailClick(
            actionListener: MatchActionListener?, match: Match, v: View?
        ) {
            actionListener?.onMatchDetail(match)
        }

        @JvmStatic fun onInformationClick(
            actionListener: MatchActionListener?, match: Match, v: View?
        ) {
            actionListener?.onInformation(match)
        }

        @JvmStatic fun onAnimationClick(
            actionListener: MatchActionListener?, match: Match, v: View?
        ) {
            actionListener?.onAnimation(match)
        }

        /**
         * Behaves like onInformationClick. The finished branch uses it, while live and upcoming
         * cards use onInformationClick.
         */
        private fun onInformationTap(
            actionListener: MatchActionListener?, match: Match, v: View?
        ) {
            actionListener?.onInformation(match)
        }

        /**
         * Behaves like onAnimationClick. The upcoming branch uses it, while the live branch uses
         * onAnimationClick.
         */
        @JvmStatic fun onAnimationTap(
            actionListener: MatchActionListener?, match: Match, v: View?
        ) {
            actionListener?.onAnimation(match)
        }
    }
}
