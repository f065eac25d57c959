/*
 * Shows one match passed in through the launching Intent and its timeline, lineups and stats, with
 * a banner ad below. onCreate looks up the views and wraps them in a binding, then starts ad
 * consent gathering. It rebuilds the Match from the "ARG_MATCH" bundle, fills the header through
 * bindMatchDetails and fetches the match info through loadMatchInfo. While the match is not
 * finished, onResume schedules refreshRunnable to repeat loadMatchInfo every 60 seconds, and
 * onPause cancels it. The isLoading flag keeps requests from overlapping, and two atomic flags
 * decide when the ad SDK starts and the banner loads.
 */
package com.draverel.poisco

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings

import app.api.ConsentManager
import app.api.MatchInfoListener
import app.api.MatchInfoResponseHandler
import com.draverel.poisco.models.Date
import databinding.ActivityInformationBinding
import images.ImageLoader
import app.listeners.InformationCloseClickListener
import app.listeners.InformationLayoutListener
import app.listeners.MobileAdsInitListener
import app.api2.MatchInfoApi
import network.PremierScoreClient
import app.session.InputValidator

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.MatchInfo
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.User

import java.util.concurrent.atomic.AtomicBoolean

class InformationActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInformationBinding
    private var match: Match? = null
    /**
     * Read from the "ARG_TYPE" extra. When true, a back press first starts MainActivity and then
     * finishes, so the user lands on the main screen.
     */
    var returnToMain = false
    /**
     * Holds the last successful response. Its lastUpdated is sent with the next request and is 0
     * until the first load succeeds.
     */
    private var matchInfo: MatchInfo? = null
    /**
     * True from onLoading until onLoaded or onLoadFail. While it is true, loadMatchInfo returns at
     * once, so a timer tick during a slow request does not start a second call.
     */
    private var isLoading = false
    private lateinit var googleMobileAdsConsentManager: ConsentManager
    /**
     * Public and only read in this class. initAds loads the banner only if this is already true
     * when initAds runs.
     */
    val adsReady = AtomicBoolean(false)
    /**
     * getAndSet in initAds lets the SDK start only once, although initAds can be reached both from
     * the consent callback and directly from onCreate.
     */
    private val adsStarted = AtomicBoolean(false)
    /**
     * Created while the activity is constructed on the main thread, so the runnables it posts run
     * on the UI thread.
     */
    private val handler = Handler()
    /**
     * Reloads and then reposts itself 60000 ms later. The test reads the isFinished value from the
     * Intent bundle, which loadMatchInfo never changes, so for an unfinished match the loop runs
     * until onPause removes it. A null match gives null == false, which is false, so the loop
     * stops.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            loadMatchInfo()
            if (match?.isFinished == false) handler.postDelayed(this, 60000)
        }
    }

    /**
     * Registered as enabled, so it handles every back press for this activity.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (returnToMain) {
                startActivity(
                    Intent(
                        this@InformationActivity,
                        MainActivity::class.java
                    )
                )
            }
            finish()
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The result is unused. Reading decorView makes the window create its decor view before
        // super.onCreate runs.
        window.decorView
        super.onCreate(savedInstanceState)

        // Inflated without a parent and not attached; it becomes the content view through
        // setContentView below.
        val view = layoutInflater.inflate(R.layout.activity_information, null, false)

        // Looks up a required child view of the inflated layout.
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        // Each lookup throws a NullPointerException naming the resource when the layout lacks that
        // id. Results that are not stored (cv_match, layout_content, the team layouts) are only
        // checked for presence.
        val adView = requireChild<AdView>(R.id.adView)
        requireChild<CardView>(R.id.cv_match)
        val imgBack = requireChild<ImageView>(R.id.img_back)
        val imgTeamAwayLogo = requireChild<ImageView>(R.id.img_team_away_logo)
        val imgTeamHomeLogo = requireChild<ImageView>(R.id.img_team_home_logo)
        requireChild<NestedScrollView>(R.id.layout_content)
        val lineupsNoResult = requireChild<LinearLayoutCompat>(R.id.layout_lineups_no_result)
        val statsNoResult = requireChild<LinearLayoutCompat>(R.id.layout_stats_no_result)
        requireChild<ConstraintLayout>(R.id.layout_team_away)
        requireChild<ConstraintLayout>(R.id.layout_team_home)
        val timelineNoResult = requireChild<LinearLayoutCompat>(R.id.layout_timeline_no_result)
        val loading = requireChild<ProgressBar>(R.id.loading)
        val toolbar = requireChild<Toolbar>(R.id.toolbar)
        val tvScoreMatch = requireChild<TextView>(R.id.tv_score_match)
        val tvTeamAwayName = requireChild<TextView>(R.id.tv_team_away_name)
        val tvTeamHomeName = requireChild<TextView>(R.id.tv_team_home_name)
        val tvTimeInMatch = requireChild<TextView>(R.id.tv_time_in_match)
        val tvTimeMatch = requireChild<TextView>(R.id.tv_time_match)
        val tvTitle = requireChild<TextView>(R.id.tv_title)
        val tvTitleLineups = requireChild<TextView>(R.id.tv_title_lineups)
        val tvTitleStats = requireChild<TextView>(R.id.tv_title_stats)
        val tvTitleTimeline = requireChild<TextView>(R.id.tv_title_timeline)
        val tvTournamentName = requireChild<TextView>(R.id.tv_tournament_name)
        val wvLineups = requireChild<WebView>(R.id.wv_lineups)
        val wvStats = requireChild<WebView>(R.id.wv_stats)
        val wvTimeline = requireChild<WebView>(R.id.wv_timeline)
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        val root = view as ConstraintLayout
        // The arguments are positional, so they must keep the order that the binding's constructor
        // declares.
        binding = ActivityInformationBinding(
            root, adView, imgBack, imgTeamAwayLogo,
            imgTeamHomeLogo, lineupsNoResult, statsNoResult, timelineNoResult, loading,
            toolbar, tvScoreMatch, tvTeamAwayName, tvTeamHomeName, tvTimeInMatch,
            tvTimeMatch, tvTitle, tvTitleLineups, tvTitleStats, tvTitleTimeline,
            tvTournamentName, wvLineups, wvStats, wvTimeline
        )
        setContentView(root)

        googleMobileAdsConsentManager = ConsentManager.getInstance(this.applicationContext)
        // The listener runs when consent gathering completes and starts ads only if requests are
        // allowed by then.
        googleMobileAdsConsentManager.requestConsentInfo(this, ConsentManager.ConsentGatheringCompleteListener {
            if (googleMobileAdsConsentManager.canRequestAds()) initAds()
        })
        // Covers the case where consent already allows ads before gathering completes. If both
        // paths call initAds, the second call does nothing.
        if (googleMobileAdsConsentManager.canRequestAds())
            initAds()
        binding.adView.viewTreeObserver.addOnGlobalLayoutListener(InformationLayoutListener(this))

        setSupportActionBar(binding.toolbar)

        binding.imgBack.setOnClickListener(InformationCloseClickListener(this))

        // With no bundle the activity finishes, but onCreate still runs to the end. match stays
        // null, so loadMatchInfo, bindMatchDetails and onResume return early.
        val matchBundle = intent.getBundleExtra("ARG_MATCH")
        returnToMain = intent.getBooleanExtra("ARG_TYPE", false)
        if (matchBundle == null) {
            finish()
        } else {
            match = Match(matchBundle)
            bindMatchDetails()
            loadMatchInfo()
        }

        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    /**
     * Sends one match-info request with fixed arguments, the user id, the match id and
     * lastUpdated. The results go to the local listener, which updates the spinner, isLoading and
     * the three WebView sections.
     */
    private fun loadMatchInfo() {
        val match = match ?: return
        if (isLoading) {
            return
        }

        val listener = object : MatchInfoListener {
            override fun onLoading() {
                isLoading = true
                binding.loading.visibility = View.VISIBLE
            }

            // The three sections (timeline, lineups, stats) are handled the same way. Non-empty
            // HTML makes the title and WebView visible and loads the HTML into it; null or empty
            // HTML shows that section's no-result layout and hides the WebView.
            override fun onLoaded(matchInfo: MatchInfo) {
                isLoading = false
                binding.loading.visibility = View.GONE
                this@InformationActivity.matchInfo = matchInfo
                if (!matchInfo.timeline.isNullOrEmpty()) {
                    binding.timelineNoResult.visibility = View.GONE
                    binding.tvTitleTimeline.visibility = View.VISIBLE
                    binding.wvTimeline.visibility = View.VISIBLE
                    with(binding.wvTimeline) {
                        settings.javaScriptEnabled = true
                        settings.layoutAlgorithm =
                            WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                        settings.defaultTextEncodingName = "utf-8"
                        settings.pluginState = WebSettings.PluginState.ON
                        webViewClient =
                            HtmlWebViewClient()
                        // The base URL is null, so relative links in the HTML resolve against
                        // about:blank. The history URL is null as well.
                        loadDataWithBaseURL(
                            null,
                            matchInfo.timeline,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }
                } else {
                    binding.timelineNoResult.visibility = View.VISIBLE
                    binding.wvTimeline.visibility = View.GONE
                }

                if (!matchInfo.lineups.isNullOrEmpty()) {
                    binding.lineupsNoResult.visibility = View.GONE
                    binding.tvTitleLineups.visibility = View.VISIBLE
                    binding.wvLineups.visibility = View.VISIBLE
                    with(binding.wvLineups) {
                        settings.javaScriptEnabled = true
                        settings.layoutAlgorithm =
                            WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                        settings.defaultTextEncodingName = "utf-8"
                        settings.pluginState = WebSettings.PluginState.ON
                        webViewClient =
                            HtmlWebViewClient()
                        loadDataWithBaseURL(
                            null,
                            matchInfo.lineups,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }
                } else {
                    binding.lineupsNoResult.visibility = View.VISIBLE
                    binding.wvLineups.visibility = View.GONE
                }

                if (!matchInfo.stats.isNullOrEmpty()) {
                    binding.statsNoResult.visibility = View.GONE
                    binding.tvTitleStats.visibility = View.VISIBLE
                    binding.wvStats.visibility = View.VISIBLE
                    with(binding.wvStats) {
                        settings.javaScriptEnabled = true
                        settings.layoutAlgorithm =
                            WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                        settings.defaultTextEncodingName = "utf-8"
                        settings.pluginState = WebSettings.PluginState.ON
                        webViewClient =
                            HtmlWebViewClient()
                        loadDataWithBaseURL(
                            null,
                            matchInfo.stats,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }
                } else {
                    binding.statsNoResult.visibility = View.VISIBLE
                    binding.wvStats.visibility = View.GONE
                }
            }

            override fun onLoadFail() {
                isLoading = false
                binding.loading.visibility = View.GONE
            }
        }
        // 0L on the first request. After a success it is the lastUpdated of the previous response.
        val lastUpdated = matchInfo?.lastUpdated ?: 0L
        // A new service instance is created from the shared client on every call.
        val service = PremierScoreClient.getClient().create(
            MatchInfoApi::class.java
        )
        service.getMatchInfo(
            "com.draverel.poisco",
            15,
            User.getUserId(this),
            0,
            Method.GET_MATCH_INFO.toString(),
            match.id,
            lastUpdated
        )
            .apply {
                // Called before enqueue, so the spinner shows and isLoading is set before any
                // response can arrive.
                listener.onLoading()
                enqueue(MatchInfoResponseHandler(listener))
            }
    }

    /**
     * The ad view keeps its layout visibility until onAdLoaded shows it or onAdFailedToLoad hides
     * it. The other callbacks are empty.
     */
    fun initBannerAd() {
        val adRequest = AdRequest.Builder().build()
        binding.adView.loadAd(adRequest)
        binding.adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                binding.adView.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(loadError: LoadAdError) {
                binding.adView.visibility = View.GONE
            }

            override fun onAdClosed() {
            }

            override fun onAdClicked() {
            }

            override fun onAdImpression() {
            }

            override fun onAdOpened() {
            }
        })
    }

    /**
     * Fills the header from match alone; the periodic refresh never calls this again. When
     * tournament.extendName is not blank, it prefixes each team name. For example, extendName
     * "U21" and club "Lions" give "U21 Lions", while the title uses plain club names, as in "Lions
     * vs Tigers".
     */
    private fun bindMatchDetails() {
        val match = match ?: return

        var clubHomeName: String? = ""
        var clubAwayName: String? = ""
        var tournamentName: String? = ""
        var timeLive: String
        var score: String

        val season = match.season
        val tournament = season?.tournament
        if (tournament != null) {
            tournamentName = tournament.extendName
            binding.tvTournamentName.text = tournament.name
        } else {
            binding.tvTournamentName.text = ""
        }

        val clubHome = match.clubHome
        if (clubHome != null) {
            clubHomeName = clubHome.name
            binding.tvTeamHomeName.text =
                if (tournamentName!!.trim().isEmpty()) {
                    clubHome.name
                } else {
                    String.format("%s %s", tournamentName, clubHome.name)
                }

            if (clubHome.logo.isNullOrEmpty()) {
                binding.imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
            } else {
                ImageLoader.get().load(
                    clubHome.logo
                ).placeholder(
                    R.drawable.ic_placeholder
                ).into(binding.imgTeamHomeLogo)
            }
        } else {
            binding.tvTeamHomeName.text = ""
            binding.imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
        }

        val clubAway = match.clubAway
        if (clubAway != null) {
            clubAwayName =clubAway.name
            // Unlike the home check, this one does not trim. An extendName of only spaces
            // therefore prefixes the away name but not the home name.
            if (tournamentName.isNullOrEmpty()) {
                binding.tvTeamAwayName.text = clubAway.name
            } else {
                binding.tvTeamAwayName.text = String.format("%s %s", tournamentName, clubAway.name)
            }
            if (!clubAway.logo.isNullOrEmpty()) {
                ImageLoader.get().load(
                    clubAway.logo
                ).placeholder(
                    R.drawable.ic_placeholder
                )
                    .into(binding.imgTeamAwayLogo)
            } else {
                binding.imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
            }
        } else {
            binding.tvTeamAwayName.text = ""
            binding.imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
        }

        // Logo visibility depends only on isShowImage, not on whether a logo URL exists.
        if (match.isShowImage) {
            binding.imgTeamHomeLogo.visibility = View.VISIBLE
            binding.imgTeamAwayLogo.visibility = View.VISIBLE
        } else {
            binding.imgTeamHomeLogo.visibility = View.GONE
            binding.imgTeamAwayLogo.visibility = View.GONE
        }

        binding.tvTitle.text =String.format("%s vs %s", clubHomeName, clubAwayName)

        // isFinished is checked before isLive, so a match flagged as both shows as finished. For
        // example, goalHome 2 and goalAway 1 give the score "2 - 1".
        if (match.isFinished) {
            binding.tvTimeMatch.visibility = View.INVISIBLE
            binding.tvTimeInMatch.visibility = View.VISIBLE
            val color = resources.getColor(R.color.color_finished)
            binding.tvTimeInMatch.setTextColor(color)
            timeLive = getString(R.string.finished)
            binding.tvTimeInMatch.text = timeLive
            score = String.format("%d - %d", match.goalHome, match.goalAway)
            binding.tvScoreMatch.text = score
        } else if (match.isLive) {
            binding.tvTimeMatch.visibility = View.INVISIBLE
            binding.tvTimeInMatch.visibility = View.VISIBLE
            val color = resources.getColor(R.color.color_live)
            binding.tvTimeInMatch.setTextColor(color)
            // When InputValidator accepts the trimmed timeMatch as empty, the formatted match time
            // stands in for the live minute and the score shows the "  -  " placeholder.
            if (InputValidator.isNullOrEmpty(match.timeMatch.trim())) {
                timeLive = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
                binding.tvTimeInMatch.text = timeLive
                binding.tvScoreMatch.text = "  -  "
            } else {
                binding.tvTimeInMatch.text = match.timeMatch
                score = String.format("%d - %d", match.goalHome, match.goalAway)
                binding.tvScoreMatch.text = score
            }
        } else {
            binding.tvTimeMatch.visibility = View.VISIBLE
            binding.tvTimeInMatch.visibility = View.INVISIBLE
            score = InputValidator.formatMatchTime(Date.TYPE_TIME, match)
            binding.tvTimeMatch.text = score
            binding.tvScoreMatch.text = "  -  "
        }
    }

    /**
     * The ad view is destroyed before the activity's own teardown.
     */
    public override fun onDestroy() {
        binding.adView.destroy()
        super.onDestroy()
    }

    /**
     * Removes any pending refresh, so no requests are sent while the activity is in the
     * background.
     */
    override fun onPause() {
        binding.adView.pause()
        handler.removeCallbacks(refreshRunnable)
        super.onPause()

    }

    /**
     * removeCallbacks first keeps repeated resumes from queuing two loops. The first refresh comes
     * 60 seconds after resume because onCreate already loaded once. Finished matches are never
     * scheduled.
     */
    override fun onResume() {
        super.onResume()
        binding.adView.resume()
        val match = match ?: return
        if (match.isFinished) {
            return
        }
        handler.removeCallbacks(refreshRunnable)
        handler.postDelayed(refreshRunnable, 60000)

    }

    /**
     * Only the first caller gets past the flag. The SDK starts with MobileAdsInitListener, and the
     * banner loads here only if adsReady is already true.
     */
    private fun initAds() {
        if (adsStarted.getAndSet(true)) {
            return
        }
        MobileAds.initialize(this,
            MobileAdsInitListener()
        )
        if (adsReady.get()) {
            initBannerAd()
        }
    }

    /**
     * shouldOverrideUrlLoading loads every link inside the same WebView and returns true, so links
     * never leave the activity. The other two overrides only call super.
     */
    private class HtmlWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }

}
