/*
 * Supplies the two tabs of a club screen. Position 0 builds a FixturesClubFragment and any other
 * position a ResultClubFragment, both given the same club and extendName. getPageTitle reads each
 * tab's label from TAB_TITLES, whose order must match getItem's positions. The FragmentManager
 * must be non-null, since the superclass argument is asserted with !!.
 */
package com.draverel.poisco.ui.adapters

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.draverel.poisco.R
import com.draverel.poisco.models.Club
import com.draverel.poisco.ui.fragments.FixturesClubFragment
import com.draverel.poisco.ui.fragments.ResultClubFragment

class SectionsPagerClubAdapter(
    context: Context,
    fm: FragmentManager?,
    club: Club,
    extendName: String?
) : FragmentPagerAdapter(
    fm!!
) {
    private val mContext: Context
    private val mClub: Club
    private val mExtendName: String?
    override fun getItem(position: Int): Fragment {
        // Only position 0 is tested. With getCount fixed at 2, the else branch serves just
        // position 1, the results tab.
        return if (position == 0) {
            FixturesClubFragment.newInstance(mClub, mExtendName)
        } else ResultClubFragment.newInstance(
            mClub,
            mExtendName
        )
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Indexes TAB_TITLES directly. A position of 2 or more would throw, and getCount's 2 keeps
        // positions below that.
        return mContext.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        // Show 2 total pages.
        return 2
    }

    /**
     * Index 0 labels fixtures and index 1 results, in step with getItem.
     */
    companion object {
        @StringRes
        private val TAB_TITLES = intArrayOf(
            R.string.fixtures,
            R.string.result
        )
    }

    /**
     * Keeps the constructor arguments so getItem and getPageTitle can reach them after
     * construction.
     */
    init {
        mContext = context
        mClub = club
        mExtendName = extendName
    }
}
