/*
 * A RecyclerView adapter that shows a fixtures list with three kinds of row: date headers, match
 * cards and a load-more spinner. getItemViewType picks the kind from the entry at a position: a
 * null entry is load-more, a Fixtures of TYPE_DATE is a header, and anything else is a match.
 * onCreateViewHolder inflates the layout for that kind, and onBindViewHolder fills the holder from
 * the same entry. FixturesViewHolder.setData lays out one match card and attaches a click listener
 * that forwards to the MatchActionListener. That listener is captured at bind time, so it should
 * be set before rows are bound.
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
import app.session.InputValidator
import com.draverel.poisco.R
import com.draverel.poisco.models.Club
import com.draverel.poisco.models.Date
import com.draverel.poisco.models.Fixtures
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Season
import com.draverel.poisco.models.Tournament
import images.ImageLoader
import listeners.MatchActionListener

class FixturesBaseAdapter(context: Context?, listMatch: List<Match>) : FixturesAdapter() {
    var isLoading: Boolean = false
    /**
     * Cards capture whatever value this holds when they are bound; a null value makes their clicks
     * do nothing.
     */
    private var onMatchListener: MatchActionListener? = null


    /**
     * The list is set to a new empty ArrayList before addMatches runs, so the constructor's
     * matches are handed over only after the list exists.
     */
    init {
        this.context = context
        this.items = ArrayList()
        addMatches(listMatch)
    }

    /**
     * Nothing is refreshed here, so cards that are already bound keep the previous listener until
     * they are bound again.
     */
    fun setOnMatchListener(onMatchListener: MatchActionListener?) {
        this.onMatchListener = onMatchListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than TYPE_MATCH_DATE (1) or TYPE_MATCH (2) falls to the else branch,
        // which includes TYPE_LOAD_MORE (0).
        when (viewType) {
            TYPE_MATCH_DATE -> {
                var itemView: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.header_fixtures_match, parent, false
                )
                return DateViewHolder(itemView)
            }

            TYPE_MATCH -> {
                var itemView: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_fixtures_match, parent, false
                )
                return FixturesViewHolder(itemView)
            }

            else -> {
                var itemView: View = LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_load_more, parent, false
                )
                return LoadMoreViewHolder(itemView)
            }
        }
    }

    override fun getItemCount(): Int {
        // Null load-more placeholders are counted as rows too.
        return items!!.size
    }

    override fun getItemViewType(position: Int): Int {
        if (items!!.get(position) == null) return TYPE_LOAD_MORE // Load More

        // This entry cannot be null here because the line above has already returned for null.
        var fixtures: Fixtures = items!!.get(position)!!

        // Only TYPE_DATE produces a header; every other Fixtures type is shown as a match card.
        if (fixtures.type == Fixtures.TYPE_DATE) {
            return TYPE_MATCH_DATE // Date
        }

        return TYPE_MATCH // Club Match
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The branch is chosen by the holder's class, not by the view type, so it must agree with
        // onCreateViewHolder.
        when (holder) {
            is FixturesViewHolder -> {
                var fixtures: Fixtures = items!!.get(position)!!
                // When the entry has no match, binding returns early and the views keep whatever
                // an earlier binding set.
                val match = fixtures.match ?: return
                (holder as FixturesViewHolder).setData(context, match, onMatchListener)
            }

            is DateViewHolder -> {
                var fixtures: Fixtures = items!!.get(position)!!
                val date = fixtures.date ?: return
                (holder as DateViewHolder).setData(date)
            }

            is LoadMoreViewHolder -> {
            }
        }
    }


    /**
     * The header text comes straight from Date.toString(), so its format is whatever that method
     * returns.
     */
    class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDate: TextView = itemView.findViewById(R.id.tv_date)

        fun setData(date: Date) {
            tvDate.text = date.toString()
        }
    }

    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var prLoading: ProgressBar = itemView.findViewById(R.id.pr_load_more)
    }

    /**
     * Each view reference is looked up once, when the holder is created, and reused on every bind.
     */
    class FixturesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvMatch: CardView = itemView.findViewById(R.id.cv_match)
        var tvTournamentName: TextView = itemView.findViewById(R.id.tv_tournament_name)
        var tvTimeMatch: TextView = itemView.findViewById(R.id.tv_time_match)
        var tvTimeInMatch: TextView = itemView.findViewById(R.id.tv_time_in_match)
        var tvScoreMatch: TextView = itemView.findViewById(R.id.tv_score_match)

        var layoutTeamHome: ConstraintLayout = itemView.findViewById(R.id.layout_team_home)
        var imgTeamHomeLogo: ImageView = itemView.findViewById(R.id.img_team_home_logo)
        var tvTeamHomeName: TextView = itemView.findViewById(R.id.tv_team_home_name)

        var layoutTeamAway: ConstraintLayout = itemView.findViewById(R.id.layout_team_away)
        var imgTeamAwayLogo: ImageView = itemView.findViewById(R.id.img_team_away_logo)
        var tvTeamAwayName: TextView = itemView.findViewById(R.id.tv_team_away_name)

        fun setData(context: Context?, match: Match, listener: MatchActionListener?) {
            // The tournament comes from match.season?.tournament; when either is missing,
            // extendName becomes "" and the tournament label is cleared.
            val season: Season? = match.season
            var extendName: String? = null
            var tournament: Tournament? = null
            if (season != null) {
                tournament = season.tournament
            }

            if (tournament != null) {
                extendName = tournament.extendName
                tvTournamentName.setText(tournament.name)
            } else {
                extendName = ""
                tvTournamentName.setText("")
            }

            val clubHome: Club? = match.clubHome
            // With no home club, the home logo and name are not touched by this bind.
            if (clubHome != null) {
                val homeLogo = clubHome.logo
                // A null or empty logo URL shows the placeholder drawable directly; otherwise an
                // ImageLoader request loads it, with the same drawable as its placeholder.
                if (homeLogo == null || homeLogo.isEmpty()) {
                    imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    val imageRequest = ImageLoader.get().load(clubHome.logo)
                        .placeholder(R.drawable.ic_placeholder)
                    imageRequest.into(imgTeamHomeLogo)
                }

                // Characters up to ' ' (spaces and control characters) are trimmed only for the
                // emptiness test; the label keeps the untrimmed prefix. For example, "U21" and
                // "Lyon" give "U21 Lyon".
                var trimmedExtendName = extendName!!.trim { it <= ' ' }
                if (trimmedExtendName.isEmpty()) {
                    tvTeamHomeName.setText(clubHome.name)
                } else {
                    tvTeamHomeName.setText(extendName + " " + clubHome.name)
                }
            }

            val clubAway: Club? = match.clubAway
            if (clubAway != null) {
                val awayLogo = clubAway.logo
                if (awayLogo == null || awayLogo.isEmpty()) {
                    imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    val imageRequest = ImageLoader.get().load(clubAway.logo)
                        .placeholder(R.drawable.ic_placeholder)
                    imageRequest.into(imgTeamAwayLogo)
                }

                // Unlike the home side, this test is not trimmed. An extendName of "  " gives the
                // away label "   Lyon" while the home label is just "Lyon".
                if (extendName == null || extendName.isEmpty()) {
                    tvTeamAwayName.setText(clubAway.name)
                } else {
                    tvTeamAwayName.setText(extendName + " " + clubAway.name)
                }
            }

            // Visibility is set after the logo requests, so logos are still requested when they
            // are hidden. GONE also removes their space from the layout.
            if (match.isShowImage) {
                imgTeamHomeLogo.visibility = View.VISIBLE
                imgTeamAwayLogo.visibility = View.VISIBLE
            } else {
                imgTeamHomeLogo.visibility = View.GONE
                imgTeamAwayLogo.visibility = View.GONE
            }

            var onClickListener: View.OnClickListener? = null
            // The finished test comes first, so a match flagged both finished and live is shown as
            // finished.
            if (match.isFinished) {

                // INVISIBLE hides the scheduled time but keeps its space, so the card layout does
                // not shift.
                tvTimeMatch.visibility = View.INVISIBLE
                tvTimeInMatch.visibility = View.VISIBLE

                // Both the finished and the live branch need a non-null context for colours and
                // strings; the upcoming branch does not use it.
                tvTimeInMatch.setTextColor(context!!.resources.getColor(R.color.color_finished))
                tvTimeInMatch.setText(context.getString(R.string.finished))
                // The score is built as "goalHome - goalAway", so goals 2 and 1 show "2 - 1".
                tvScoreMatch.setText("" + match.goalHome + " - " + match.goalAway)

                onClickListener = View.OnClickListener { view -> onInformationClick(listener, match, view) }
            } else if (match.isLive) {
                tvTimeMatch.visibility = View.INVISIBLE
                tvTimeInMatch.visibility = View.VISIBLE

                tvTimeInMatch.setTextColor(context!!.resources.getColor(R.color.color_live))

                // A live match with a non-blank timeMatch shows that time and the real score.
                // Otherwise it shows formatMatchTime(1, match) and the "  -  " placeholder instead
                // of a score.
                if (!InputValidator.isNullOrEmpty(match.timeMatch.trim())) {
                    tvTimeInMatch.setText(match.timeMatch)
                    tvScoreMatch.setText("" + match.goalHome + " - " + match.goalAway)
                } else {
                    tvTimeInMatch.setText(
                        InputValidator.formatMatchTime(
                            1,
                            match
                        )
                    )
                    tvScoreMatch.setText("  -  ")
                    tvTimeInMatch.text = InputValidator.formatMatchTime(
                        1,
                        match
                    )
                }

                // Only live matches open the match detail; finished and upcoming cards go to
                // onInformation.
                onClickListener = View.OnClickListener { view -> onMatchDetailClick(listener, match, view) }
            } else {
                // For an upcoming match the scheduled time is visible. tvTimeInMatch is filled
                // with the same text but stays hidden.
                tvTimeMatch.visibility = View.VISIBLE
                tvTimeInMatch.visibility = View.INVISIBLE

                tvTimeInMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                tvScoreMatch.text = "  -  "
                tvTimeMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)

                onClickListener = View.OnClickListener { view -> onInformationTap(listener, match, view) }
            }
            // Each of the three branches assigns a listener, so the card always has a click
            // handler after binding.
            cvMatch.setOnClickListener(onClickListener)
        }

        /**
         * Each helper forwards to the listener only when it is non-null, and none of them uses the
         * view argument. onInformationTap has the same effect as onInformationClick.
         */
        companion object {
            @JvmStatic fun onInformationClick(
                listener: MatchActionListener?,
                match: Match,
                view: View
            ) {
                if (listener != null) {
                    listener.onInformation(match)
                }
            }

            @JvmStatic fun onMatchDetailClick(
                listener: MatchActionListener?,
                match: Match,
                view: View
            ) {
                if (listener != null) {
                    listener.onMatchDetail(match)
                }
            }

            private fun onInformationTap(
                listener: MatchActionListener?,
                match: Match, view: View
            ) {
                if (listener != null) {
                    listener.onInformation(match)
                }
            }
        }
    }
    /**
     * Load-more is 0, and it is also what onCreateViewHolder falls back to for any unknown type.
     */
    companion object{
        // View Type
        private const val TYPE_LOAD_MORE = 0
        private const val TYPE_MATCH_DATE = 1
        private const val TYPE_MATCH = 2


    }
}
