/*
 * Shows a tournament's matches as cards in a RecyclerView, one card per Match in the list given to
 * the constructor. onCreateViewHolder inflates item_result_tournament into a
 * ResultTournamentViewHolder. onBindViewHolder then hands the match at that position, the shared
 * tournament and the current listener to setData. The listener is read at bind time, so rows bound
 * before setOnMatchListener is called keep whatever listener they captured. No method here
 * replaces the match list after construction.
 */
package com.draverel.poisco.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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

class ResultTournamentAdapter(
    private val context: Context,
    private val tournament: Tournament,
    listMatch: List<Match>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setOnMatchListener is called. Clicks on cards bound while it is null do nothing,
     * because the call goes through ?.
     */
    private var onMatchListener: MatchActionListener? = null
    /**
     * Filled from the constructor argument in init. getItemCount and onBindViewHolder both read
     * it, so adapter positions index straight into this list.
     */
    private var listMatch: List<Match> = ArrayList()

    fun setOnMatchListener(onMatchListener: MatchActionListener?) {
        this.onMatchListener = onMatchListener
    }

    /**
     * Looks up every child view once, when the holder is created, so rebinding a recycled row only
     * rewrites their content.
     */
    class ResultTournamentViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var cvMatch: CardView = itemView.findViewById(R.id.cv_match)
        var tvTimeMatch: TextView = itemView.findViewById(R.id.tv_time_match)
        var tvScoreMatch: TextView = itemView.findViewById(R.id.tv_score_match)

        var layoutTeamHome: ConstraintLayout = itemView.findViewById(R.id.layout_team_home)
        var imgTeamHomeLogo: ImageView = itemView.findViewById(R.id.img_team_home_logo)
        var tvTeamHomeName: TextView = itemView.findViewById(R.id.tv_team_home_name)

        var layoutTeamAway: ConstraintLayout = itemView.findViewById(R.id.layout_team_away)
        var imgTeamAwayLogo: ImageView = itemView.findViewById(R.id.img_team_away_logo)
        var tvTeamAwayName: TextView = itemView.findViewById(R.id.tv_team_away_name)

        /**
         * Fills one card from a match in this order: each club's logo and name, the logo
         * visibility, the time, the score, and finally the card click. A null club leaves that
         * side's logo and name views as they were. The annotation covers the String.format calls,
         * which use the default locale.
         */
        @SuppressLint("DefaultLocale")
        fun setData(match: Match, tournament: Tournament, onMatchListener: MatchActionListener?) {
            //logo, name của team
            //check tên giải
            val extend = tournament.extendName

            //sét logo và tên cho team nhà
            val clubHome = match.clubHome
            if (clubHome != null) {
                // A null or empty logo sets the placeholder directly without calling the loader.
                // Otherwise the URL and the same placeholder go through the ImageLoader chain into
                // the view.
                if (clubHome.logo.isNullOrEmpty()) {
                    imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get()
                        .load(clubHome.logo)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(imgTeamHomeLogo)
                }
                // A non-blank extendName is prefixed with a space between. For example, extendName
                // "U19" and club "Hanoi" give "U19 Hanoi". A blank extendName leaves just the club
                // name.
                tvTeamHomeName.text =
                    if (extend.trim().isNullOrEmpty()) clubHome.name else String.format(
                        "%s %s",
                        extend,
                        clubHome.name
                    )
            }
            //sét logo và tên cho team khách
            val clubAway = match.clubAway
            if (clubAway != null) {
                if (clubAway.logo.isNullOrEmpty()) {
                    imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get()
                        .load(clubAway.logo)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(imgTeamAwayLogo)
                }
                // The away name gets the same extendName prefix when extendName is non-empty, e.g.
                // "U19 Hanoi".
                if (extend.isNullOrEmpty()) tvTeamAwayName.text = clubAway.name else tvTeamAwayName.text =
                    String.format("%s %s", extend, clubAway.name)
            }

            // One flag controls both logos together. GONE takes them out of the layout instead of
            // only hiding them.
            if (match.isShowImage) {
                imgTeamHomeLogo.visibility = View.VISIBLE
                imgTeamAwayLogo.visibility = View.VISIBLE
            } else {
                imgTeamHomeLogo.visibility = View.GONE
                imgTeamAwayLogo.visibility = View.GONE
            }

            // The time text is whatever InputValidator.formatMatchTime returns for Date.TYPE_TIME
            // and this match, shown unchanged.
            val timeDate = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
            tvTimeMatch.text = timeDate
            // The two goal counts fill the %d slots; goalHome 2 and goalAway 1 give "2 - 1".
            val score = String.format("%d - %d", match.goalHome, match.goalAway)
            tvScoreMatch.text = score


            // The lambda captures this bind's match and listener. A rebind replaces the click
            // handler, so a recycled card reports the match it now shows.
            cvMatch.setOnClickListener { onMatchListener?.onInformation(match) }
        }
    }

    override fun getItemCount(): Int {
        return listMatch.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ResultTournamentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_result_tournament,
                parent,
                false
            )
        )
    }

    /**
     * Every position reports -1, so all rows count as one view type and onCreateViewHolder never
     * branches on viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return -1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ResultTournamentViewHolder)?.run {
            val match = listMatch[position]
            setData(match, tournament, onMatchListener)
        }
    }

    /**
     * Runs after the property initialiser for listMatch, so the empty ArrayList is replaced by the
     * constructor list.
     */
    init {
        this.listMatch = listMatch
    }
}
