/*
 * Builds a club detail screen with a tabbed pager. onCreate inflates the layout, checks that each
 * required child view exists and wraps them in a binding. It then reads the club and an optional
 * name prefix from the launching intent, sets the title and logo, and passes both to the pager
 * adapter. With no club the activity closes, and the back image closes it through onClick.
 */
package com.draverel.poisco

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.draverel.poisco.models.Club
import com.draverel.poisco.ui.adapters.SectionsPagerClubAdapter
import databinding.ActivityDetailClubBinding
import images.ImageLoader

class DetailClubActivity : AppCompatActivity(), View.OnClickListener {
    companion object {
        const val DEFAULT_INDEX = 0
    }
    private lateinit var binding: ActivityDetailClubBinding
    private var club: Club? = null
    /**
     * This is an optional title prefix; null or empty means only the club name is shown, and it is
     * passed unchanged to the adapter.
     */
    private var extendName: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView

        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_detail_club, null, false)
        // Looks up a required child of the inflated layout, failing on the first missing one
        fun <T : View> requireChild(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // The result is discarded; the call only makes onCreate fail early if the logo card is
        // missing.
        requireChild<CardView>(R.id.cv_club_logo)
        val imgBack = requireChild<ImageView>(R.id.img_back)
        val imgClubLogo = requireChild<ImageView>(R.id.img_club_logo)
        val tabs = requireChild<TabLayout>(R.id.tabs)
        val tvTournamentName = requireChild<TextView>(R.id.tv_tournament_name)
        val viewPager = requireChild<ViewPager>(R.id.view_pager)
        val root = view as CoordinatorLayout
        binding = ActivityDetailClubBinding(root, imgBack, imgClubLogo, tabs, tvTournamentName, viewPager)
        setContentView(root)
        if (intent != null) {
            club = intent.getParcelableExtra("ARG_CLUB")
            extendName = intent.getStringExtra("ARG_EXTEND_NAME")
        }
        if (club != null) {
            // For example, prefix "U19" and club name "Lions" give "U19 Lions", while a null or
            // empty prefix gives "Lions".
            val name = if (extendName.isNullOrEmpty()) {
                club!!.name
            } else {
                "$extendName ${club!!.name}"
            }
            binding.tvTournamentName.text = name

            // An empty logo string skips the loader and sets the placeholder directly.
            if (club!!.logo.isEmpty()) binding.imgClubLogo.setImageResource(R.drawable.ic_placeholder) else
            ImageLoader.get().load(club!!.logo)
                    .placeholder(R.drawable.ic_placeholder)
                    .into(binding.imgClubLogo)
            val sectionsPagerAdapter = SectionsPagerClubAdapter(this, supportFragmentManager, club!!, extendName)
            binding.viewPager.adapter = sectionsPagerAdapter
            // Tabs are linked after the adapter is set so they are built from its pages.
            binding.tabs.setupWithViewPager(binding.viewPager)
        } else {
            // finish() does not end onCreate, so the back listener below is still attached.
            finish()
        }

        binding.imgBack.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view) {
            binding.imgBack -> {
                finish()
            }
        }
    }
}
