/*
 * Shows a list of Match objects as cards from item_match_outstanding, each with the tournament,
 * the two clubs and a block that depends on whether the match is live, upcoming or finished. The
 * adapter holds the list and an optional MatchActionListener, and onBindViewHolder hands both to
 * MatchViewHolder.setData. setData picks the state, sets which views show, fills the texts and
 * wires click handlers that pass the tapped Match to the listener. updateScore and
 * updateMatchFinished let each Match apply a list of LiveScore in place, and redraw every row once
 * if at least one match reports a change. isUpdateScore and firstMatchNotFinished scan the same
 * list for callers.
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
import listeners.MatchActionListener
import images.ImageLoader
import java.util.ArrayList

/**
 * context must be non-null whenever a live or finished match is bound, because setData reads its
 * label strings through context!!.
 */
class SpotlightMatchAdapter(
    var context: Context?,
    listMatch: List<Match>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts as an empty ArrayList and is replaced by the constructor list in the init block at
     * the end. The adapter keeps that reference, so Match objects changed in place by the update
     * methods show their new values on the next bind.
     */
    var listMatch: List<Match> = ArrayList()
    /**
     * May stay null; every click path calls it with ?., so taps then do nothing.
     */
    private var onMatchListener: MatchActionListener? = null
    /**
     * Rows already bound keep the listener they captured in setData, so a new listener reaches
     * them only after they are bound again.
     */
    fun setOnMatchListener(onMatchListener: MatchActionListener?) {
        this.onMatchListener = onMatchListener
    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets texts,
     * images, visibility and listeners.
     */
    inner class MatchViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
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
         * Holders are recycled, so each state branch sets the visibility of every view that
         * depends on the state; otherwise buttons or texts from the previously bound match would
         * stay on screen.
         */
        fun setData(
            match: Match,
            onMatchListener: MatchActionListener?
        ) {
            // Stays "" unless a tournament exists and is then set to its extendName, which
            // prefixes both club names. For example, extendName "U21" and club "Lyon" give "U21
            // Lyon", while a null or empty extendName gives just "Lyon".
            var tournamentName: String? = ""
            val season = match.season
            val tournament = season?.tournament
            // The safe-call chain makes tournament null when either season or its tournament is
            // null, and both cases clear the tournament label.
            if (tournament != null) {
                tournamentName = tournament.extendName
                tvTournamentName.text = tournament.name
            } else {
                tvTournamentName.text = ""
            }

            // get club home status
            var clubHome = match.clubHome
            // With no home club, the name is cleared and the logo is the placeholder.
            if (clubHome != null) {
                // A null or empty logo sets the placeholder directly instead of starting a load.
                if (clubHome.logo.isNullOrEmpty()) {
                    imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    // The placeholder shows until the image arrives, so a recycled row does not
                    // keep showing the previous club's logo.
                    ImageLoader.get().load(clubHome.logo).placeholder(R.drawable.ic_placeholder)
                        .into(imgTeamHomeLogo)
                }
                if (tournamentName.isNullOrEmpty()) {
                    tvTeamHomeName.text = clubHome.name
                } else {
                    tvTeamHomeName.text = tournamentName + " " + clubHome.name
                }
            } else {
                tvTeamHomeName.text = ""
                imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
            }

            // get club away status
            var clubAway = match.clubAway
            // Follows the same rules as the home club: placeholder for a missing logo, cleared
            // name and placeholder when the club is null.
            if (clubAway != null) {
                if (clubAway.logo.isNullOrEmpty()) {
                    imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get().load(clubAway.logo).placeholder(R.drawable.ic_placeholder)
                        .into(imgTeamAwayLogo)
                }
                if (tournamentName.isNullOrEmpty()) {
                    tvTeamAwayName.text = clubAway.name
                } else {
                    tvTeamAwayName.text = tournamentName + " " + clubAway.name
                }
            } else {
                tvTeamAwayName.text = ""
                imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
            }

            // show or hide club logo
            if (match.isShowImage) {
                // The logos above are loaded whatever this flag says; it only changes visibility,
                // and GONE also frees their space in the layout.
                imgTeamHomeLogo.visibility = View.VISIBLE
                imgTeamAwayLogo.visibility = View.VISIBLE
            } else {
                imgTeamHomeLogo.visibility = View.GONE
                imgTeamAwayLogo.visibility = View.GONE
            }
            // isFinished is tested first, so a match flagged both finished and live is shown as
            // finished. Otherwise isLive separates the live layout from the upcoming one.
            if (!match.isFinished) {
                if (match.isLive) {
                    tvLive.visibility = View.VISIBLE
                    // The same label view serves live (enabled, "live") and finished (disabled,
                    // "finished"), so its enabled state is set in both branches.
                    tvLive.setEnabled(true)
                    tvLive.setText(context!!.getString(R.string.live))
                    layoutScoreInfo.visibility = View.VISIBLE
                    layoutTimeInfo.visibility = View.GONE

                    // get time or score status
                    if (!InputValidator.isNullOrEmpty(match.timeMatch)) {
                        // With a match clock, both the clock and the score show. For example,
                        // goalHome 2 and goalAway 1 give "2 - 1".
                        tvTimeInMatch.visibility = View.VISIBLE
                        tvTimeInMatch.text = match.timeMatch
                        tvScoreMatch.visibility = View.VISIBLE
                        tvScoreMatch.text = match.goalHome.toString() + " - " + match.goalAway
                    } else {
                        // A live match without a match clock hides the score. It shows the same
                        // formatMatchTime(Date.TYPE_TIME, match) text that upcoming rows use as their time.
                        tvScoreMatch.visibility = View.GONE
                        tvTimeInMatch.visibility = View.VISIBLE
                        tvTimeInMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                    }

                    // get alarm status
                    layoutAlarm.visibility = View.GONE

                    //get play match status
                    layoutPlayMatch.visibility = View.VISIBLE
                    // The play button appears only for live matches and is the only way
                    // onMatchDetail is reached.
                    layoutPlayMatch.setOnClickListener { view ->
                        onMatchDetailClick(onMatchListener, match, view)
                    }
                    //get information status
                    layoutInformation.visibility = View.VISIBLE
                    // Live rows send information taps through onInformationTapLive, which ends in
                    // onInformation like the other states.
                    layoutInformation.setOnClickListener { view ->
                        onInformationTapLive(onMatchListener, match, view)
                    }

                    //get animation status
                    if (InputValidator.isNullOrEmpty(match.animation)) {
                        // The animation button shows only when match.animation is non-empty. A
                        // listener set on an earlier bind may stay attached, but the view is
                        // hidden.
                        layoutAnimation.visibility = View.GONE
                    } else {
                        layoutAnimation.visibility = View.VISIBLE
                        // Live rows use onAnimationClickLive, which calls onAnimation.
                        layoutAnimation.setOnClickListener { view ->
                            onAnimationClickLive(onMatchListener, match, view)
                        }
                    }
                } else {
                    // show or hide time and score layout
                    layoutTimeInfo.visibility = View.VISIBLE
                    // Upcoming state: the time and date block replaces the live label and the
                    // score block, and the alarm replaces the play button.
                    tvLive.visibility = View.GONE
                    layoutScoreInfo.visibility = View.GONE

                    // show time and date in match
                    tvTimeMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                    // The same formatter is called twice, with Date.TYPE_TIME and Date.TYPE_DATE,
                    // to fill the separate time and date texts.
                    tvDateMatch.text = InputValidator.formatMatchTime(Date.TYPE_DATE, match)

                    // get alarm status
                    layoutAlarm.visibility = View.VISIBLE
                    // The alarm shows only for matches that have not started, and routes to
                    // onAlarm.
                    layoutAlarm.setOnClickListener { view ->
                        onAlarmClick(onMatchListener, match, view)
                    }

                    //get play match status
                    layoutPlayMatch.visibility = View.GONE

                    //get information status
                    layoutInformation.visibility = View.VISIBLE
                    layoutInformation.setOnClickListener { view ->
                        onInformationClick(onMatchListener, match, view)
                    }

                    //get animation status
                    if (InputValidator.isNullOrEmpty(match.animation)) {
                        layoutAnimation.visibility = View.GONE
                    } else {
                        layoutAnimation.visibility = View.VISIBLE
                        // Upcoming rows use onAnimationClickFinished. It calls onAnimation exactly
                        // like the live handler, so both states give the listener the same
                        // callback.
                        layoutAnimation.setOnClickListener { view ->
                            onAnimationClickFinished(onMatchListener, match, view)
                        }
                    }
                }
            } else {
                // Finished state: the disabled label reads "finished", the score shows without a
                // clock, and information is the only action left visible.
                tvLive.visibility = View.VISIBLE
                tvLive.setEnabled(false)
                tvLive.setText(context!!.getString(R.string.finished))
                layoutScoreInfo.visibility = View.VISIBLE
                layoutTimeInfo.visibility = View.GONE
                tvTimeInMatch.visibility = View.GONE
                tvScoreMatch.visibility = View.VISIBLE
                // Same "home - away" format as the live score; for example, 0 and 3 give "0 - 3".
                tvScoreMatch.text = match.goalHome.toString() + " - " + match.goalAway

                //get alarm status
                layoutAlarm.visibility = View.GONE

                //get play match status
                layoutPlayMatch.visibility = View.GONE

                //get animation status
                layoutAnimation.visibility = View.GONE

                // get information status
                layoutInformation.visibility = View.VISIBLE
                layoutInformation.setOnClickListener { view ->
                    onInformationTapFinished(onMatchListener, match, view)
                }
            }
        }

        /**
         * Each handler below ignores its view and forwards only the match; a null listener makes
         * the tap a no-op.
         */
        private fun onAlarmClick(
            onMatchListener: MatchActionListener?,
            match: Match,
            view: View
        ) {
            onMatchListener?.onAlarm(match)
        }

        private fun onAnimationClickFinished(
            onMatchListener: MatchActionListener?,
            match: Match,
            view: View
        ) {
            onMatchListener?.onAnimation(match)
        }

        /**
         * This handler, onInformationTapLive and onInformationClick all call onInformation, so the
         * listener cannot tell which state the tap came from.
         */
        private fun onInformationTapFinished(
            onMatchListener: MatchActionListener?,
            match: Match,
            view: View
        ) {
            onMatchListener?.onInformation(match)
        }

        private fun onInformationTapLive(
            onMatchListener: MatchActionListener?,
            match: Match,
            view: View
        ) {
            onMatchListener?.onInformation(match)
        }

        private fun onInformationClick(
            onMatchListener: MatchActionListener?,
            match: Match,
            view: View
        ) {
            onMatchListener?.onInformation(match)
        }

        private fun onMatchDetailClick(
            onMatchListener: MatchActionListener?,
            match: Match,
            view: View
        ) {
            onMatchListener?.onMatchDetail(match)
        }

        private fun onAnimationClickLive(
            onMatchListener: MatchActionListener?,
            match: Match,
            view: View
        ) {
            onMatchListener?.onAnimation(match)
        }
    }

    /**
     * Counts every match in listMatch, with no filtering by state.
     */
    override fun getItemCount(): Int {
        return listMatch.size
    }

    /**
     * Returns the first match in list order with isFinished false, whether live or upcoming. For
     * example, [finished, live, upcoming] gives the live match. Returns null for an empty list or
     * when every match is finished.
     */
    val firstMatchNotFinished: Match?
        get() {
            for (match in listMatch) {
                if (!match.isFinished) {
                    return match
                }
            }
            return null
        }

    /**
     * viewType is ignored because the adapter has one row type. attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MatchViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_match_outstanding,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates MatchViewHolder, so this check always passes; it serves
        // as the cast to reach setData.
        if (holder is MatchViewHolder) {
            val match = listMatch[position]
            holder.setData(match, onMatchListener)
        }
    }

    /**
     * True as soon as any match has isLive set; false for an empty list or one with no live match.
     */
    val isUpdateScore: Boolean
        get() {
            for (match in listMatch) {
                if (match.isLive) {
                    return true
                }
            }
            return false
        }

    /**
     * Each match gets the score list through setMatchFinished, which returns whether it changed.
     * The loop does not stop at the first change, so every match is updated. Then one
     * notifyDataSetChanged redraws all rows. For example, three matches where only the second
     * returns true still give a single full redraw.
     */
    fun updateMatchFinished(listLiveScore: List<LiveScore>) {
        var isUpdate = false
        for (i in listMatch.indices) {
            val match = listMatch[i]
            if (match.setMatchFinished(listLiveScore)
            ) {
                isUpdate = true
            }
        }
        if (isUpdate) {
            notifyDataSetChanged()
        }
    }

    /**
     * Same pattern as updateMatchFinished, using setScore: every match is updated in place, and
     * one full redraw follows only if any match reported a change.
     */
    fun updateScore(listLiveScore: List<LiveScore>) {
        var isUpdate = false
        for (i in listMatch.indices) {
            val match = listMatch[i]
            if (match.setScore(listLiveScore)
            ) {
                isUpdate = true
            }
        }
        if (isUpdate) {
            notifyDataSetChanged()
        }
    }

    /**
     * Runs after the property initializer above it, so the empty ArrayList is replaced by the list
     * passed to the constructor.
     */
    init {
        this.listMatch = listMatch
    }
}
