/*
 * Supplies three tournament tabs: fixtures, results and standings. Each tab is a fragment built
 * from the same Tournament through its newInstance. getItem maps positions to fragments and
 * getPageTitle maps them to labels in TAB_TITLES, so both mappings and the array must keep one
 * order. A null FragmentManager throws at construction because of the !! on the superclass
 * argument.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.draverel.poisco.R
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.ui.fragments.FixturesTournamentFragment
import com.draverel.poisco.ui.fragments.ResultTournamentFragment
import com.draverel.poisco.ui.fragments.StandingsTournamentFragment

class SectionsPagerTournamentAdapter(
    context: Context,
    fm: FragmentManager?,
    tournament: Tournament
) : FragmentPagerAdapter(
    fm!!
) {
    private val mContext: Context
    private val mTournament: Tournament
    /**
     * Positions above 1 all fall to the else branch. With getCount at 3, that is only position 2,
     * the standings.
     */
    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.
        return when (position) {
            0 -> FixturesTournamentFragment.newInstance(mTournament)
            1 -> ResultTournamentFragment.newInstance(mTournament)
            else -> StandingsTournamentFragment.newInstance(mTournament)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Position 2 reads R.string.standings, the third entry; any index past the array's three
        // entries would throw.
        return mContext.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        // Show 3 total pages.
        return 3
    }

    companion object {
        @StringRes
        private val TAB_TITLES = intArrayOf(
            R.string.fixtures,
            R.string.result,
            R.string.standings

        )
    }

    /**
     * Keeps the constructor arguments so getItem and getPageTitle can use them later.
     */
    init {
        mContext = context
        mTournament = tournament
    }
}
