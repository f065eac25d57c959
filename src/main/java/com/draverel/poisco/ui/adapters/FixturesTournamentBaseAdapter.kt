/*
 * Feeds a RecyclerView from a list of matches in which null entries stand for a loading row:
 * getItemViewType picks the view type by nullness, onCreateViewHolder inflates the matching layout
 * and onBindViewHolder passes only real matches to FixturesViewHolder.setData. setData fills one
 * card from a Match: a date shifted to the device zone, club logos, club names prefixed with the
 * tournament name, and a time, status and score chosen by whether the match is finished, live or
 * neither. The listener from setOnMatchListener is handed over on each bind, so rows already bound
 * keep the listener they were bound with until they are rebound.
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
import images.ImageLoader
import listeners.MatchActionListener
import app.session.InputValidator
import java.text.SimpleDateFormat
import java.util.Calendar

class FixturesTournamentBaseAdapter : FixturesTournamentAdapter {

    /**
     * The list must not be null, or list!! throws; items starts as a fresh empty list before
     * addMatches fills it.
     */
    constructor(context: Context?, list: List<Match>?) {
        this.context = context
        items = arrayListOf()
        this.addMatches(list!!)
    }

    /**
     * Held only so onBindViewHolder can pass it to each setData call; while it is null, card
     * clicks do nothing.
     */
    private var onMatchListener: MatchActionListener? = null

    fun setOnMatchListener(onMatchListener: MatchActionListener?) {
        this.onMatchListener = onMatchListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, so any value other than TYPE_MATCH, including
        // TYPE_LOAD_MORE, gets the load-more layout.
        return when (viewType) {
            TYPE_MATCH -> {
                val root = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_fixtures_tournament, parent, false)
                FixturesViewHolder(root)
            }
            else -> {
                val root = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_load_more, parent, false)
                LoadMoreViewHolder(root)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null slot marks the loading row; for example items [m1, m2, null] gives view types 1,
        // 1, 0.
        return if (items[position] != null) {
            TYPE_MATCH
        } else {
            TYPE_LOAD_MORE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FixturesViewHolder -> {
                // The elvis return skips a slot that is null at bind time; the load-more holder is
                // given no data at all.
                val match = items[position] ?: return
                holder.setData(context, match, onMatchListener)
            }
            is LoadMoreViewHolder -> {
            }
        }
    }

    /**
     * Looks up every view once in its constructor, so setData can refill a recycled card without
     * further findViewById calls.
     */
    class FixturesViewHolder : RecyclerView.ViewHolder {
        lateinit var cvMatch: CardView
        lateinit var tvDate: TextView

        lateinit var tvTimeMatch: TextView
        lateinit var tvTimeInMatch: TextView
        lateinit var tvScoreMatch: TextView

        lateinit var layoutTeamHome: ConstraintLayout
        lateinit var imgTeamHomeLogo: ImageView
        lateinit var tvTeamHomeName: TextView

        lateinit var layoutTeamAway: ConstraintLayout
        lateinit var imgTeamAwayLogo: ImageView
        lateinit var tvTeamAwayName: TextView

        @SuppressLint("SetTextI18n")
        fun setData(context: Context?, match: Match, matchListener: MatchActionListener?) {
            val tournament = match.season?.tournament
            // A match with no season or tournament gets an empty prefix, so club names are shown
            // alone.
            val tournamentName = if (tournament != null) tournament.extendName else ""
            match.date
                ?.apply {
                    // Calendar months are zero-based, so the model's month is shifted down by one
                    // (month 3 becomes index 2). The kick-off time is set too, so the shift to the
                    // device zone lands on the right day.
                    val cal = Calendar.getInstance().apply {
                        set(Calendar.DAY_OF_MONTH, day)
                        set(Calendar.MONTH, month - 1)
                        set(Calendar.YEAR, year)
                        set(Calendar.HOUR_OF_DAY, match.hour)
                        set(Calendar.MINUTE, match.minute)
                        set(Calendar.SECOND, 0)
                    }
                    InputValidator.convertToDeviceTime(cal)
                    val formatDate = SimpleDateFormat("dd/MM/yyy").format(cal.time)
                    tvDate.text = formatDate
                }
                ?: run {
                    // Cleared explicitly because a recycled holder may still show the date of a
                    // match bound to it earlier.
                    tvDate.text = ""
                }

            // When clubHome is null none of the home views are set, so they keep whatever an
            // earlier binding of this recycled holder left.
            match.clubHome?.also {
                if (it.logo.isNullOrEmpty()) {
                    imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get().load(it.logo).placeholder(R.drawable.ic_placeholder).into(imgTeamHomeLogo)
                }

                // A name made only of blanks or control characters trims to empty and counts as no
                // prefix: " " gives just the club name, while "Cup" with club "X" gives "Cup X".
                // The untrimmed name is what gets prefixed.
                val teamHomeName = tournamentName!!.trim { c -> c <= ' ' }.let { trimmed ->
                    if (trimmed.isEmpty()) {
                        it.name
                    } else {
                        "$tournamentName ${it.name}"
                    }
                }
                tvTeamHomeName.text = teamHomeName
            }

            match.clubAway?.also {
                when {
                    it.logo.isNullOrEmpty() -> imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
                    else -> ImageLoader.get().load(it.logo).placeholder(R.drawable.ic_placeholder).into(imgTeamAwayLogo)
                }

                when {
                    // Here only a null or empty name skips the prefix, so a blank name such as " "
                    // is still put before the away club, unlike the home side.
                    tournamentName.isNullOrEmpty() -> tvTeamAwayName.text = it.name
                    else -> tvTeamAwayName.text = "$tournamentName ${it.name}"
                }
            }

            // hide or show image
            if (match.isShowImage) {
                imgTeamHomeLogo.visibility = View.VISIBLE
                imgTeamAwayLogo.visibility = View.VISIBLE
            } else {
                // GONE takes the logos out of the layout, while INVISIBLE would keep their space.
                imgTeamHomeLogo.visibility = View.GONE
                imgTeamAwayLogo.visibility = View.GONE
            }

            // The states are checked in the order finished, live, then neither, so a match flagged
            // both finished and live shows as finished. Only live matches call onMatchDetail; the
            // others call onInformation. Context must be non-null in the first two branches, or
            // context!! throws.
            if (match.isFinished) {
                // INVISIBLE keeps the scheduled-time slot's space while the status text takes its
                // place.
                tvTimeMatch.visibility = View.INVISIBLE
                tvTimeInMatch.visibility = View.VISIBLE
                tvTimeInMatch.text = context!!.getString(R.string.finished)
                tvTimeInMatch.setTextColor(context.resources.getColor(R.color.color_finished))
                tvScoreMatch.text = "${match.goalHome} - ${match.goalAway}"
                cvMatch.setOnClickListener { matchListener?.onInformation(match) }
            } else if (match.isLive) {
                tvTimeMatch.visibility = View.INVISIBLE
                tvTimeInMatch.visibility = View.VISIBLE
                tvTimeInMatch.setTextColor(context!!.resources.getColor(R.color.color_live))
                // A blank timeMatch such as "  " trims to empty and falls back to the formatted
                // match time with a placeholder score instead of goals.
                if (!InputValidator.isNullOrEmpty(match.timeMatch.trim())) {
                    tvTimeInMatch.text = match.timeMatch
                    tvScoreMatch.text = "${match.goalHome} - ${match.goalAway}"
                } else {
                    tvTimeInMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                    tvScoreMatch.text = "  -  "
                    tvTimeInMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                }
                cvMatch.setOnClickListener { matchListener?.onMatchDetail(match) }
            } else {
                // Neither finished nor live: the time is shown in tvTimeMatch, and tvTimeInMatch
                // is filled but hidden.
                tvTimeMatch.visibility = View.VISIBLE
                tvTimeInMatch.visibility = View.INVISIBLE
                tvTimeInMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                tvScoreMatch.text = "  -  "
                tvTimeMatch.text = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                cvMatch.setOnClickListener { matchListener?.onInformation(match) }
            }
        }

        constructor(itemView: View) : super(itemView) {
            cvMatch = itemView.findViewById(R.id.cv_match)
            tvDate = itemView.findViewById(R.id.tv_date)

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
    }

    /**
     * Gets no binding in onBindViewHolder; prLoading is looked up once when the holder is created.
     */
    class LoadMoreViewHolder : RecyclerView.ViewHolder {
        lateinit var prLoading: ProgressBar

        constructor(itemView: View) : super(itemView) {
            prLoading = itemView.findViewById(R.id.pr_load_more)
        }
    }

    companion object {
        /**
         * TYPE_LOAD_MORE is returned for null slots and TYPE_MATCH for real matches.
         */
        private const val TYPE_LOAD_MORE = 0
        private const val TYPE_MATCH = 1
    }
}
