/*
 * Builds a tournament detail screen with a tabbed pager. onCreate inflates the layout, checks
 * every required child view and keeps them in a nullable binding that later steps dereference with
 * !!. It reads the tournament from the launching intent, sets the name and image, shows or removes
 * the logo card according to the tournament, and passes it to the pager adapter. Without a
 * tournament the activity closes, and the back image closes it through onClick.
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
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.ui.adapters.SectionsPagerTournamentAdapter
import databinding.ActivityDetailTournamentBinding
import images.ImageLoader

class DetailTournamentActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        const val NO_VALUE = 0
    }

    private var binding: ActivityDetailTournamentBinding? = null
    /**
     * This stays null when the intent has no ARG_TOURNAMENT extra, and that makes onCreate finish
     * the activity.
     */
    private var tournament: Tournament? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView

        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_detail_tournament, null, false)
        // Looks up a required child of the inflated layout, failing on the first missing one
        fun <T : View> requireChild(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val cardLogo = requireChild<CardView>(R.id.cv_tournament_logo)
        val imgBack = requireChild<ImageView>(R.id.img_back)
        val imgTournamentLogo = requireChild<ImageView>(R.id.img_tournament_logo)
        val tabs = requireChild<TabLayout>(R.id.tabs)
        val tvTournamentName = requireChild<TextView>(R.id.tv_tournament_name)
        val viewPager = requireChild<ViewPager>(R.id.view_pager)
        // The layout's root must be a CoordinatorLayout, otherwise this cast throws.
        val root = view as CoordinatorLayout
        binding = ActivityDetailTournamentBinding(root, cardLogo, imgBack, imgTournamentLogo, tabs, tvTournamentName, viewPager)
        setContentView(root)
        if (intent != null) {
            tournament = intent?.getParcelableExtra("ARG_TOURNAMENT")
        }
        if (tournament != null) {
            binding!!.tvTournamentName.text = tournament!!.name
            // A null or empty image skips the loader and sets the placeholder drawable directly.
            if (tournament!!.image.isNullOrEmpty()) {
                binding!!.imgTournamentLogo.setImageResource(R.drawable.ic_placeholder)
            } else {
                ImageLoader.get().load(tournament!!.image)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(binding!!.imgTournamentLogo)
            }
            // GONE removes the card from the layout rather than only hiding it, so the space it
            // took is given up.
            if(tournament!!.isShowImage){
                binding!!.cardLogo.visibility = View.VISIBLE
            } else{
                binding!!.cardLogo.visibility = View.GONE
            }
            val sectionsPagerAdapter = SectionsPagerTournamentAdapter(this, supportFragmentManager, tournament!!)
            binding!!.viewPager.adapter = sectionsPagerAdapter
            // Tabs are linked after the adapter is set so they are built from its pages.
            binding!!.tabs.setupWithViewPager(binding!!.viewPager)
        } else {
            // finish() does not return from onCreate, so the back listener below is still
            // attached.
            finish()
        }

        binding!!.imgBack.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view) {
            // Only the back image is matched; clicks on any other view are ignored.
            binding!!.imgBack -> {
                finish()
            }
        }
    }
}
