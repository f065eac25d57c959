/*
 * Shows a flat list of TournamentGroup entries in a RecyclerView as three row kinds. A null entry
 * becomes a load-more row, a group whose type equals TournamentGroup.TYPE_COUNTRY becomes a
 * country header, and every other group becomes a tournament card. getItemViewType picks the kind
 * from items, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the
 * holder from the same entry. The items list and context come from TournamentAdapter and are
 * filled at construction through addTournaments. A tap on a tournament card goes through
 * MatchLiveTournamentClick with the listener given to setOnTournamentListener.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.draverel.poisco.R
import com.draverel.poisco.models.Country
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.models.TournamentGroup
import images.ImageLoader
import listeners.OnTournamentListener

/**
 * context may be null; it is stored and later passed to each tournament card's setData.
 */
class TournamentBaseAdapter(
    context: Context?,
    listTournament: List<Tournament>
) : TournamentAdapter() {

    /**
     * These are the view-type codes that getItemViewType returns and onCreateViewHolder switches
     * on. They are distinct from TournamentGroup's own type values.
     */
    companion object {
        private const val TYPE_TOURNAMENT = 0
        private const val TYPE_COUNTRY = 1
        private const val TYPE_LOAD_MORE = 2
    }

    /**
     * Null until setOnTournamentListener is called; a null listener means onTournamentTapped makes
     * no callback.
     */
    private var onTournamentListener: OnTournamentListener? = null
    /**
     * isLoading, currentIndex and isLoadFull are public and not read anywhere in this class.
     */
    var isLoading: Boolean = false
    var currentIndex: Int = 0
    var isLoadFull: Boolean = false

    /**
     * items is replaced by a fresh ArrayList before addTournaments runs. currentIndex and
     * isLoadFull are assigned after it, so construction always ends with 0 and false whatever
     * addTournaments does.
     */
    init {
        this.context = context
        items = ArrayList()
        addTournaments(listTournament)
        currentIndex = 0
        isLoadFull = false
    }

    /**
     * Each card captures the listener when it is bound, so a new listener reaches only rows bound
     * after this call, not cards already on screen.
     */
    fun setOnTournamentListener(onTournamentListener: OnTournamentListener?) {
        this.onTournamentListener = onTournamentListener
    }

    //==============================================================================================

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The else branch inflates the load-more layout for TYPE_LOAD_MORE and for any unexpected
        // view type.
        return when (viewType) {
            TYPE_TOURNAMENT -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_tournament,
                    parent,
                    false
                )
                TournamentViewHolder(view)
            }
            TYPE_COUNTRY -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.header_tournament,
                    parent,
                    false
                )
                CountryViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_load_more,
                    parent,
                    false
                )
                LoadMoreViewHolder(view)
            }
        }
    }

    //==============================================================================================

    override fun getItemCount(): Int = items.size

    //==============================================================================================

    override fun getItemViewType(position: Int): Int {
        // A null entry is the load-more placeholder. The !! below is reached only for non-null
        // entries, so it cannot throw.
        return if (items[position] == null) {
            TYPE_LOAD_MORE
        } else {
            // A group of type 0 is a country header
            if (items[position]!!.type == TournamentGroup.TYPE_COUNTRY)
                TYPE_COUNTRY
            else
                TYPE_TOURNAMENT
        }
    }

    //==============================================================================================

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TournamentViewHolder) {
            // If the group or its tournament is null, the recycled holder is not rebound and keeps
            // the content it showed before.
            val tournamentGroup: TournamentGroup? = items[position]
            tournamentGroup?.tournament?.let { tournament ->
                holder.setData(context, tournament, onTournamentListener)
            }
        } else if (holder is CountryViewHolder) {
            val tournamentGroup: TournamentGroup? = items[position]
            // A header entry without a country likewise leaves the holder's earlier name and logo
            // in place.
            tournamentGroup?.country?.let { country ->
                holder.setData(country)
            }
        }

        if (holder is LoadMoreViewHolder) {
        }
    }

    //==============================================================================================

    class TournamentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and then reused on every bind.
         */
        var cvTournament: CardView = itemView.findViewById(R.id.cv_tournament)
        var tvTournamentName: TextView = itemView.findViewById(R.id.tv_tournament_name)
        var imgTournamentLogo: ImageView = itemView.findViewById(R.id.img_tournament_logo)
        var chkFavorite: CheckBox = itemView.findViewById(R.id.chk_favorite)

        //==========================================================================================

        fun setData(context: Context?, tournament: Tournament, listener: OnTournamentListener?) {
            // A null or empty image URL shows the placeholder directly. Otherwise the load request
            // gets the same placeholder before into() is called.
            if (!tournament.image.isNullOrEmpty()) {
                val request = ImageLoader.get().load(tournament.image)
                request.placeholder(R.drawable.ic_placeholder)
                request.into(imgTournamentLogo)
            } else {
                imgTournamentLogo.setImageResource(R.drawable.ic_placeholder)
            }

            // The logo is hidden only after the image request is issued, so the request is made
            // even when isShowImage is false.
            imgTournamentLogo.visibility = if (tournament.isShowImage) View.VISIBLE else View.GONE
            tvTournamentName.text = tournament.name
            // A new listener is set on every bind, capturing this row's tournament, so a recycled
            // card opens the tournament it currently shows.
            cvTournament.setOnClickListener(MatchLiveTournamentClick(1, listener, tournament))
        }

        companion object {
            // Called by the click listener set on the tournament card.
            @JvmStatic
            fun onTournamentClick(
                listener: OnTournamentListener?,
                tournament: Tournament,
                view: View?
            ) {
                onTournamentTapped(listener, tournament, view)
            }

            private fun onTournamentTapped(
                listener: OnTournamentListener?,
                tournament: Tournament,
                view: View?
            ) {
                // A null listener makes a tap a no-op.
                if (listener != null)
                    listener.onTournamentDetail(tournament)
            }
        }
    }

    //==========================================================================================

    class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCountryName: TextView = itemView.findViewById(R.id.tv_country_name)
        var imgCountryLogo: ImageView = itemView.findViewById(R.id.img_country_logo)

        //==========================================================================================

        fun setData(country: Country) {
            // The name is set before the logo branch, so it updates even while an image is still
            // loading.
            tvCountryName.text = country.name

            // Same rule as tournament logos: an empty or null URL uses the placeholder without
            // starting a load.
            if (!country.image.isNullOrEmpty()) {
                val request = ImageLoader.get().load(country.image)
                request.placeholder(R.drawable.ic_placeholder)
                request.into(imgCountryLogo)
            } else {
                imgCountryLogo.setImageResource(R.drawable.ic_placeholder)
            }
        }
    }

    //==========================================================================================

    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The load-more holder only looks up its progress bar; onBindViewHolder sets nothing on
         * it.
         */
        var prLoading: ProgressBar = itemView.findViewById(R.id.pr_load_more)

        //==========================================================================================
    }
}
