/*
 * Abstract RecyclerView adapter base that keeps a flat list of TournamentGroup rows, country
 * headers and tournament rows, and changes it with matching notifications; subclasses supply view
 * creation and binding. addTournaments groups incoming tournaments under country headers,
 * continuing from the country of the last tournament already listed so a header is not repeated
 * between batches, and skips any that checkExists finds. getLastTournament relies on getItemId,
 * which uses the tournament's id or the country's id.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.models.TournamentGroup

abstract class TournamentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items= mutableListOf<TournamentGroup?>()
    var context: Context? = null
    /**
     * An empty list is ignored, with no notification.
     */
    fun addAll(listTournamentGroup: List<TournamentGroup>) {
        if (listTournamentGroup.isNotEmpty()) {
            items.addAll(listTournamentGroup)
            notifyDataSetChanged()
        }
    }
    /**
     * Inserts before index, shifting later rows; index must lie in 0..size.
     */
    fun addTournamentGroup(index:Int, group: TournamentGroup?){
        items.add(index, group)
        notifyItemInserted(index)
    }

    /**
     * Appends without notifying observers.
     */
    fun addTournamentGroup(group: TournamentGroup?){
        items.add(group)
    }
    fun getItem(position: Int): TournamentGroup? {
        return items[position]
    }
    /**
     * Scans from the end, skipping null rows (id -1), and returns the nearest tournament row's
     * tournament, or null if there is none.
     */
    fun getLastTournament():Tournament?{
        if(items.isNotEmpty()){
            for (i in items.size-1 downTo  0){
                if(getItemId(i) != -1L){
                    val group = items[i]
                    if(group!!.type==TournamentGroup.TYPE_TOURNAMENT){
                        return items[i]!!.tournament
                    }
                }
            }
        }
        return null
    }
    // Type 1 holds a tournament, any other type a country header
    override fun getItemId(position: Int): Long {
        return (if (items[position] != null) if (items[position]!!.type== TournamentGroup.TYPE_TOURNAMENT) items[position]!!.tournament!!.id else items[position]!!.country!!.id else -1).toLong()
    }
    fun remove(group: TournamentGroup?) {
        this.items.remove(group)
        notifyDataSetChanged()
    }
    fun removeLastItem(){
        if(items.isNotEmpty()){
            this.items.removeAt(this.items.size-1)
            notifyDataSetChanged()
        }
    }
    fun clear() {
        this.items.clear()
        notifyDataSetChanged()
    }
    /**
     * True only for a tournament row with the same tournament id and the same country id; a null
     * candidate or a null country on either side gives false.
     */
    fun checkExists(tournament: Tournament?):Boolean{
         tournament?.let {candidate ->
             items.forEach { group ->
                   group?.let{
                       if(it.type == TournamentGroup.TYPE_TOURNAMENT &&
                           it.tournament!=null &&
                           it.tournament!!.id == candidate.id &&
                           it.tournament!!.country!=null &&
                           candidate.country!=null &&
                           it.tournament!!.country!!.id == candidate.country!!.id){
                           return  true
                       }
                   }
             }
         }
         return false
    }
    /**
     * With the last listed tournament in country A and input t1 (A), t2 (B), t3 (B), this adds t1,
     * then a B header, t2 and t3. A tournament with no country is added without a header and does
     * not change the current country.
     */
    fun addTournaments(listTournament: List<Tournament>){
        val listGroup= mutableListOf<TournamentGroup>()
        if(listTournament.isNotEmpty()){
            val lastTournament = if(items.size>0) getLastTournament() else null
            var country=lastTournament?.country
            for(tournament in listTournament){
                if(!checkExists(tournament)){
                    val nextCountry=tournament.country
                    nextCountry?.let {
                        if(country==null || country.id != nextCountry.id){
                            country=nextCountry
                            val header= TournamentGroup(nextCountry)
                            listGroup.add(header)
                        }
                    }
                    listGroup.add(TournamentGroup(tournament))
                }
            }
        }
         if(listGroup.isNotEmpty()) {
             addAll(listGroup)
         }
    }
    // Stable ids are always enabled, whatever the caller asks for
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(true)
    }
}
