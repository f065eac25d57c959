/*
 * Drives a home screen with three match lists (spotlight, today and live) that are filled by
 * asynchronous Retrofit calls whose listeners rewrite shared view state. onCreateView binds the
 * layout view by view, installs grid layout managers and the scroll and refresh listeners, then
 * calls loadData(true), which fetches the home payload plus the live-score count; setData builds
 * the spotlight and today adapters from that payload. The live button switches to loadMatchLive,
 * the all button returns to today's list, and reaching the bottom of the scroll view pages more of
 * today's matches through loadMoreMatchToday. The isLoadingData flag, set and cleared by the full
 * and live loaders, keeps paging out while either runs. Adapter callbacks open match screens
 * through showInterstitial or schedule a kick-off alarm, and updateScore and updateMatchFinished
 * push live scores into whichever adapters exist.
 */
package com.draverel.poisco.ui.fragments

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings

import com.facebook.shimmer.ShimmerFrameLayout
import com.draverel.poisco.AnimationActivity
import com.draverel.poisco.InformationActivity
import com.draverel.poisco.MatchLiveActivity
import com.draverel.poisco.R
import com.draverel.poisco.models.Home
import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.User
import com.draverel.poisco.receivers.AlarmMatchReceiver
import com.draverel.poisco.ui.adapters.MatchLiveAdapter
import com.draverel.poisco.ui.adapters.MatchTodayBaseAdapter
import com.draverel.poisco.ui.adapters.SpotlightMatchAdapter

import app.api.HomeListener
import app.api.HomeCallback
import app.api.LiveMatchCallback
import app.api.LiveScoreLoader
import app.api.LiveScoreCallback
import app.api.MoreTodayMatchCallback

import app.session.InputValidator

import app.api2.HomeApi
import app.api2.LiveScoreApi

import network.PremierScoreClient

import app.databinding.FragmentHomeBinding
import databinding.LayoutNotifyBinding

import retrofit2.Call
import retrofit2.Retrofit

import listeners.MatchActionListener

import java.util.Calendar

/**
 * Acts as the MatchActionListener for all three adapters and as the click listener for the retry,
 * live and all buttons; nearly every method reaches the views through binding, which stays null
 * until onCreateView has found every required view.
 */
class HomeFragment : BaseFragment(), MatchActionListener, View.OnClickListener {
    /**
     * Kept across onCreateView calls: when it is already set, the layout is not inflated again and
     * the existing root is returned. The loader listeners dereference it with !!, so they need it
     * set when their responses arrive.
     */
    private var binding: FragmentHomeBinding? = null
    /**
     * Replaced by a new instance on every successful home load rather than updated, and null until
     * the first one succeeds, which is why the update methods check it.
     */
    private var spotlightMatchAdapter: SpotlightMatchAdapter? = null
    /**
     * Built only by a successful live load; null before that, so score pushes skip it until the
     * live list has been opened once.
     */
    private var matchLiveAdapter: MatchLiveAdapter? = null
    /**
     * Its last match is the anchor for paging, and its isLoading flag guards the scroll listener.
     * While it is null, paging does nothing and the all button falls back to a full reload.
     */
    private var matchTodayAdapter: MatchTodayBaseAdapter? = null
    /**
     * Set by the onPreload of loadData and loadMatchLive and cleared when either succeeds or
     * fails. loadMoreMatchToday returns early while it is true; paging itself never touches it and
     * relies on the adapter's isLoading instead.
     */
    private var isLoadingData = false

    /**
     * Each grid takes its span count from an integer resource, so the number of columns can vary
     * with the resource configuration.
     */
    private var gridLayoutManagerSpotlightMatch: GridLayoutManager? = null
    private var gridLayoutManagerLiveMatch: GridLayoutManager? = null
    private var gridLayoutManagerMatchToday: GridLayoutManager? = null

    /**
     * Asks for the current live-score list only when a network is connected or connecting, and
     * shows the list's size in the live badge through updateNumberLive. Preload and failure do
     * nothing, so after a failed call the badge keeps its previous value. No request is made when
     * the fragment has no context or the device is offline.
     */
    private fun getNumberLive() {
        val context = context ?: return
        // From API 23 the typed getSystemService overload is used; older versions look the service
        // up by name and cast the result.
        val connectivityManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // With no active network the info is null, and comparing with true turns that null into
        // false, so it counts as disconnected.
        val isConnected = activeNetwork?.isConnectedOrConnecting == true
        if (isConnected) {
            val listener: LiveScoreLoader.LiveScoreListener = object : LiveScoreLoader.LiveScoreListener {
                override fun onSuccess(listLiveScore: List<LiveScore>) {
                    updateNumberLive(listLiveScore.size)
                }

                override fun onLoadFail() {}
                override fun onPreload() {}
            }
            // getClient is asserted non-null with !!; a null client throws here before any request
            // is built.
            val apiClient: Retrofit = PremierScoreClient.getClient()!!
            val liveScoreApi = apiClient.create(
                LiveScoreApi::class.java
            )
            // Apart from the user id and the method name, the arguments are fixed literals, the
            // same ones the home, live and paging requests pass.
            val mCall: Call<List<LiveScore>> = liveScoreApi.getLiveScores(
                "com.draverel.poisco",
                15,
                User.getUserId(context),
                0,
                Method.GET_LIST_SCORE.toString()
            )
            listener.onPreload()
            // The request runs asynchronously, so the badge changes some time after this method
            // has returned.
            mCall.enqueue(LiveScoreCallback(listener))
        }
    }

    /**
     * On success the screen switches to the live list: shimmer, error layout and today list are
     * hidden, both spinners stop, and a fresh MatchLiveAdapter replaces any previous one. On
     * failure only the live spinner stops, so whatever was on screen stays. The same path serves
     * the live button and the live pull-to-refresh.
     */
    private fun loadMatchLive(initData: Boolean) {
        val context = context
        val listener: HomeListener = object : HomeListener {
            override fun onPreload() {
                isLoadingData = true
            }

            override fun onSuccess(listMatch: List<Match>) {
                // Cleared so that, back on today's list, scrolling pages it again.
                isLoadingData = false
                binding!!.shimmerLayout.stopShimmer()
                binding!!.shimmerLayout.visibility = View.GONE
                binding!!.layoutErrorLoadData.visibility = View.GONE
                binding!!.refreshLayout.visibility = View.GONE
                binding!!.refreshLayout.setRefreshing(false)
                binding!!.refreshLayoutMatchLive.visibility = View.VISIBLE
                binding!!.refreshLayoutMatchLive.setRefreshing(false)
                // A new adapter per response means the live list shows only the latest result,
                // with no merging into older rows; registering this fragment routes taps on its
                // rows to onMatchDetail and the other handlers.
                matchLiveAdapter = MatchLiveAdapter(this@HomeFragment.context, listMatch)
                binding!!.rvMatchLive.setAdapter(matchLiveAdapter)
                matchLiveAdapter!!.setOnMatchListener(this@HomeFragment)
            }

            override fun onSuccess(home: Home) {}
            override fun onLoadFail() {
                isLoadingData = false
                binding!!.refreshLayoutMatchLive.setRefreshing(false)
            }
        }
        val sharedPreferences = context!!.getSharedPreferences(
            "com.draverel.poisco",
            Context.MODE_PRIVATE
        )
        sharedPreferences.edit()
        val apiClient: Retrofit = PremierScoreClient.getClient()!!
        val homeApi = apiClient.create(
            HomeApi::class.java
        )
        val userId: Int = User.getUserId(context)
        // TAG_TURN_ON reads 0 until setData has stored a value; the stored flag is sent with the
        // home, live and paging requests alike.
        val flagTurnOn : Int = sharedPreferences.getInt("TAG_TURN_ON", 0)
        val mCall: Call<List<Match>> = homeApi.getMatchesOn(
            "com.draverel.poisco",
            15,
            userId,
            0,
            Method.GET_MATCHES_LIVE.toString(),
            flagTurnOn
        )
        // isLoadingData turns true before the request leaves, so reaching the bottom of the scroll
        // view during a live load does not page today's list.
        listener.onPreload()
        mCall.enqueue(LiveMatchCallback(listener))
    }

    /**
     * Pages today's list by asking for matches after the last one shown, anchored on its hour,
     * minute and date id. While the request runs an extra null entry sits at the end of the
     * adapter; both outcomes call removeLastItem to take it off, and success then appends the new
     * page. It returns early while a full or live load runs, when there is no adapter or last
     * match, or when the fragment is detached.
     */
    private fun loadMoreMatchToday() {
        // Paging is skipped while a full home load or a live-list load is in flight.
        if (isLoadingData) {
            return
        }
        // Null when no adapter exists yet, through the safe call, or when getLastMatch reports
        // none; both end the call with no request.
        val lastMatch: Match? = matchTodayAdapter?.getLastMatch()
        if (lastMatch == null) {
            return
        }
        val context = context
        if (context == null) {
            return
        }
        val listener: HomeListener = object : HomeListener {
            // removeLastItem runs before addMatches, so the null entry is taken off before the new
            // page is appended behind it.
            override fun onSuccess(listMatch: List<Match>) {
                binding?.refreshLayout?.setRefreshing(false)
                matchTodayAdapter!!.isLoading = false
                matchTodayAdapter!!.removeLastItem()
                matchTodayAdapter?.addMatches(listMatch)
            }

            override fun onSuccess(home: Home) {}
            override fun onPreload() {
                // Setting isLoading on the adapter stops the scroll listener from starting a
                // second page request while this one is in flight.
                matchTodayAdapter!!.isLoading = true
                matchTodayAdapter!!.addMatchToday(null)
            }

            // On failure no matches are added, and clearing isLoading lets the next scroll to the
            // bottom try the same page again.
            override fun onLoadFail() {
                binding?.refreshLayout?.setRefreshing(false)
                matchTodayAdapter!!.isLoading = false
                matchTodayAdapter!!.removeLastItem()
            }
        }
        val sharedPreferences = context.getSharedPreferences(
            "com.draverel.poisco",
            Context.MODE_PRIVATE
        )
        sharedPreferences.edit()
        // -1 is sent as the date id when the last match has no date.
        var lastDateId = -1
        if (lastMatch.date != null) {
            lastDateId = lastMatch.date!!.id
        }
        val apiClient: Retrofit = PremierScoreClient.getClient()!!
        val homeApi = apiClient.create(
            HomeApi::class.java
        )
        // Example: a last match at 20:45 whose date has id 12 sends hour 20, minute 45 and date id
        // 12; the same match without a date sends -1 as the date id.
        val mCall: Call<List<Match>> = homeApi.getMatchesSince(
            "com.draverel.poisco",
            15,
            User.getUserId(context),
            0,
            Method.GET_LIST_MATCH_TODAY.toString(),
            sharedPreferences.getInt("TAG_TURN_ON", 0),
            lastMatch.hour,
            lastMatch.minute,
            lastDateId
        )
        listener.onPreload()
        mCall.enqueue(MoreTodayMatchCallback(listener))
    }

    /**
     * Requests the whole home payload and, next to it, the live count through getNumberLive.
     * isShowLoading chooses between the first-load look, where the shimmer shows and content and
     * both buttons are hidden, and the pull-to-refresh look, where today's list stays visible
     * under its spinner. The retry button, the first onCreateView and the all button with no
     * adapter pass true; the today pull-to-refresh passes false.
     */
    fun loadData(isShowLoading: Boolean) {
        if (context == null) {
            return
        }
        // The context property is nullable on every read, so it is read once into a non-null local
        // after the guard above.
        val context: Context = requireNotNull(context)
        val listener: HomeListener = object : HomeListener {
            override fun onPreload() {
                isLoadingData = true
                if (isShowLoading) {
                    binding!!.shimmerLayout.visibility = View.VISIBLE
                    binding!!.layoutErrorLoadData.visibility = View.GONE
                    binding!!.refreshLayout.visibility = View.GONE
                    binding!!.refreshLayoutMatchLive.visibility = View.GONE
                    binding!!.shimmerLayout.startShimmer()
                    binding!!.btnLive.visibility = View.GONE
                    binding!!.btnAll.visibility = View.GONE
                } else {
                    // Refresh path: the shimmer is stopped and today's list kept on screen while
                    // the live list is hidden, so the refresh replaces the list's content in
                    // place.
                    binding!!.shimmerLayout.stopShimmer()
                    binding!!.shimmerLayout.visibility = View.GONE
                    binding!!.layoutErrorLoadData.visibility = View.GONE
                    binding!!.refreshLayout.visibility = View.VISIBLE
                    binding!!.refreshLayoutMatchLive.visibility = View.GONE
                }
            }

            // Restores today's list and both buttons, clears isLoadingData so paging can resume,
            // and only then lets setData swap in new adapters built from the payload.
            override fun onSuccess(home: Home) {
                binding?.refreshLayout?.setRefreshing(false)
                binding!!.shimmerLayout.visibility = View.GONE
                binding!!.shimmerLayout.stopShimmer()
                binding!!.layoutErrorLoadData.visibility = View.GONE
                binding!!.refreshLayout.visibility = View.VISIBLE
                binding!!.refreshLayoutMatchLive.visibility = View.GONE
                isLoadingData = false
                binding!!.refreshLayout.setRefreshing(false)
                binding!!.btnLive.visibility = View.VISIBLE
                binding!!.btnAll.visibility = View.VISIBLE
                setData(home)
            }

            override fun onLoadFail() {
                isLoadingData = false
                binding?.refreshLayout?.setRefreshing(false)
                // The error layout appears for a first load, online or not. On a pull-to-refresh
                // the current content stays and only the spinner stops.
                if (isShowLoading) {
                    binding!!.shimmerLayout.visibility = View.GONE
                    binding!!.shimmerLayout.stopShimmer()
                    binding!!.layoutErrorLoadData.visibility = View.VISIBLE
                    binding!!.refreshLayout.visibility = View.GONE
                    binding!!.refreshLayoutMatchLive.visibility = View.GONE
                    binding!!.btnLive.visibility = View.GONE
                    binding!!.btnAll.visibility = View.GONE
                }
            }

            override fun onSuccess(listMatch: List<Match>) {}
        }
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(
            "com.draverel.poisco",
            Context.MODE_PRIVATE
        )
        sharedPreferences.edit()
        val apiClient: Retrofit = PremierScoreClient.getClient()!!
        val homeApi = apiClient.create(
            HomeApi::class.java
        )
        val userId: Int = User.getUserId(context)
        val flagTurnOn = sharedPreferences.getInt("TAG_TURN_ON", 0)
        val mCall: Call<Home> = homeApi.getHome(
            "com.draverel.poisco",
            15,
            userId,
            0,
            Method.GET_HOME.toString(),
            flagTurnOn
        )
        listener.onPreload()
        mCall.enqueue(HomeCallback(listener))
        // getNumberLive is started after the home request and does not wait for it, so the badge
        // may change before or after the lists do.
        getNumberLive()
    }

    /**
     * This handler and onAnimation both pack the match as a bundle under ARG_MATCH and pass the
     * intent to showInterstitial rather than starting the activity themselves.
     */
    override fun onInformation(match: Match) {
        if (context == null) {
            return
        }
        val intent = Intent(context, InformationActivity::class.java)
        intent.putExtra("ARG_MATCH", match.toBundle())
        showInterstitial(intent)
    }

    override fun onAnimation(match: Match) {
        if (context == null) {
            return
        }
        val intent = Intent(context, AnimationActivity::class.java)
        intent.putExtra("ARG_MATCH", match.toBundle())
        showInterstitial(intent)
    }

    /**
     * Chooses the screen from the match: a live-enabled match opens MatchLiveActivity, with true
     * passed as showInterstitial's second argument; otherwise a null or empty animation opens
     * InformationActivity and any other value opens AnimationActivity. Comparing isAllowLive with
     * true sends a null value down the non-live path.
     */
    override fun onMatchDetail(match: Match) {
        if (match.isAllowLive == true) {
            if (context == null) {
                return
            }
            val intent = Intent(context, MatchLiveActivity::class.java)
            intent.putExtra("ARG_MATCH", match.toBundle())
            showInterstitial(intent, true)
        } else {
            if (context == null) {
                return
            }
            val intent: Intent = if (match.animation == null || match.animation!!.isEmpty()) {
                Intent(context, InformationActivity::class.java)
            } else {
                Intent(context, AnimationActivity::class.java)
            }
            intent.putExtra("ARG_MATCH", match.toBundle())
            showInterstitial(intent)
        }
    }

    /**
     * Cancels any alarm already set for this match, then, when the match has a date and its
     * kick-off lies ahead, sets a wake-up alarm for kick-off and shows a toast with the time left.
     * A match with no date, or whose kick-off is not in the future, ends with the alarm cancelled
     * and no toast.
     */
    override fun onAlarm(match: Match) {
        val intent = Intent(context, AlarmMatchReceiver::class.java)
        intent.putExtra("ARG_MATCH", match.toBundle())
        // The action carries the match id, so each match gets its own PendingIntent even though
        // every request code is 0; intents that differ only in extras would share one.
        intent.action = "ARG_MATCH_" + match.id
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for this action
        // with the current match bundle; FLAG_IMMUTABLE is required when targeting API 31 and
        // later.
        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager: AlarmManager =
            requireActivity().getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling first means a second tap on a match that has started only clears its alarm,
        // while on a future match it resets the alarm to the current kick-off time.
        alarmManager.cancel(pendingIntent)
        val date = match.date ?: return
        val calendar: Calendar = Calendar.getInstance()
        // Calendar months are zero-based, hence month - 1. Seconds are zeroed, but the
        // milliseconds keep the value from getInstance.
        calendar[Calendar.DAY_OF_MONTH] = date.day
        calendar[Calendar.MONTH] = date.month - 1
        calendar[Calendar.YEAR] = date.year
        calendar[Calendar.HOUR_OF_DAY] = match.hour
        calendar[Calendar.MINUTE] = match.minute
        calendar[Calendar.SECOND] = 0

        InputValidator.convertToDeviceTime(calendar)

        val currentCalendar: Calendar = Calendar.getInstance()
        // A kick-off equal to or earlier than now returns here without an alarm; the cancel above
        // still takes effect.
        if (!(currentCalendar.timeInMillis < calendar.timeInMillis)) {
            return
        }
        // Remaining time until kick-off, split into days, hours, minutes and seconds
        val differenceTime = calendar.timeInMillis - currentCalendar.timeInMillis
        val activity: Context? = activity
        // Example: 93,784,000 ms left gives 93,784 s, 1,563 min, 26 h and 1 day, with parts of 4
        // s, 3 min and 2 h, so the text is 1 and the days string, then 2 and the hours string.
        val second: Long = differenceTime / 1000
        val minute = second / 60
        val hour = minute / 60
        val day = hour / 24
        val secondsPart = second % 60
        val minutesPart = minute % 60
        val hoursPart = hour % 24
        var message: String? = ""
        // Under a day: hours and minutes when at least an hour is left, else minutes alone, else
        // seconds, so 45 seconds left reads as 45 and the seconds string. From one day up: days,
        // plus hours when the hour part is nonzero; minutes are not shown then. The days branch
        // appends to the empty starting message, so the result is the same as the other branch's
        // form.
        message = if (day <= 0) {
            if (hoursPart > 0) {
                val hourRemaining = "$hoursPart ${activity!!.getString(R.string.hours)}"
                val minuteRemaining = "$minutesPart ${activity!!.getString(R.string.minutes)}"
                "$hourRemaining $minuteRemaining"
            } else if (minutesPart > 0) "$minutesPart ${activity!!.getString(R.string.minutes)}"
            else "$secondsPart ${activity!!.getString(R.string.seconds)}"
        } else {
            message + if (hoursPart > 0) "$day ${activity!!.getString(R.string.days)} $hoursPart ${activity!!.getString(R.string.hours)}"
            else "$day ${activity!!.getString(R.string.days)}"
        }
        if (!InputValidator.isNullOrEmpty(message)) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            // msg_alarm is used as a format string with the remaining-time text as its argument.
            Toast.makeText(context, String.format(getString(R.string.msg_alarm), message), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Stores the payload's turnOn flag, then rebuilds the spotlight and today adapters from the
     * payload, showing each section title only when its list has entries. New adapters mean that
     * matches added earlier by paging are dropped.
     */
    fun setData(home: Home) {
        if (context == null) {
            return
        }
        val sharedPreferences: SharedPreferences = requireNotNull(context).getSharedPreferences(
            "com.draverel.poisco",
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        val turnOn = home.turnOn
        // The stored flag is overwritten only while it is not 1, so once 1 it sticks: stored 0
        // with payload 1 becomes 1 and stays there, while stored 0 with payload 0 stays 0. commit
        // writes synchronously, so the next request already reads the new value.
        if (sharedPreferences.getInt("TAG_TURN_ON", 0) != 1) {
            editor.putInt("TAG_TURN_ON", turnOn)
            editor.commit()
        }
        home.limitShowAd
        if (home.listSpotlightMatch.size > 0) {
            binding!!.tvSpotlightMatch.visibility = View.VISIBLE
        } else {
            binding!!.tvSpotlightMatch.visibility = View.GONE
        }
        spotlightMatchAdapter = SpotlightMatchAdapter(context, home.listSpotlightMatch)
        binding!!.rvSpotlightMatch.setAdapter(spotlightMatchAdapter)
        spotlightMatchAdapter!!.setOnMatchListener(this)
        if (home.listMatchToday.size > 0) {
            binding!!.tvMatchToday.visibility = View.VISIBLE
        } else {
            binding!!.tvMatchToday.visibility = View.GONE
        }

        matchTodayAdapter =
            MatchTodayBaseAdapter(
                context,
                home.listMatchToday
            )
        binding!!.rvMatchToday.setAdapter(matchTodayAdapter)
        matchTodayAdapter!!.setOnMatchListener(this)
    }

    /**
     * Builds the binding by hand: each required view is looked up in turn while id tracks the one
     * being sought, so the first missing view is the one named in the exception after the nested
     * checks. Only when every view is found and the fragment has a context are the managers,
     * listeners and first load set up; with no context the binding is kept but that setup is
     * skipped. A later call with binding already set returns the old root without loading again.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (binding == null) {
            val view: View = inflater.inflate(R.layout.fragment_home, container, false)
            // Id of the view being looked up, reported if it is missing
            var id = R.id.btn_all
            val btnAll: Button? = ViewBindings.findChildViewById(view, R.id.btn_all)
            if (btnAll != null) {
                id = R.id.btn_live
                val btnLive: Button? = ViewBindings.findChildViewById(view, R.id.btn_live)
                if (btnLive != null) {
                    id = R.id.layout_error_load_data
                    val layoutErrorLoadData: ConstraintLayout? = ViewBindings.findChildViewById(
                        view,
                        R.id.layout_error_load_data
                    )
                    if (layoutErrorLoadData != null) {
                        id = R.id.layout_notify
                        val layoutNotify: View? = ViewBindings.findChildViewById(
                            view,
                            R.id.layout_notify
                        )
                        if (layoutNotify != null) {
                            // layout_notify is an included layout, so it is wrapped in its own
                            // LayoutNotifyBinding; its btnRetry is wired to onClick below.
                            val layoutNotifyBinding: LayoutNotifyBinding = LayoutNotifyBinding.bind(layoutNotify)
                            id = R.id.layout_scroll_view
                            val layoutScrollView: NestedScrollView? =
                                ViewBindings.findChildViewById(view, R.id.layout_scroll_view)
                            if (layoutScrollView != null) {
                                id = R.id.refresh_layout
                                val refreshLayout: SwipeRefreshLayout? =
                                    ViewBindings.findChildViewById(view, R.id.refresh_layout)
                                if (refreshLayout != null) {
                                    id = R.id.refresh_layout_match_live
                                    val refreshLayoutMatchLive: SwipeRefreshLayout? =
                                        ViewBindings.findChildViewById(
                                            view,
                                            R.id.refresh_layout_match_live
                                        )
                                    if (refreshLayoutMatchLive != null) {
                                        id = R.id.rv_match_live
                                        val rvMatchLive: RecyclerView? =
                                            ViewBindings.findChildViewById(view, R.id.rv_match_live)
                                        if (rvMatchLive != null) {
                                            id = R.id.rv_match_today
                                            val rvMatchToday: RecyclerView? =
                                                ViewBindings.findChildViewById(
                                                    view,
                                                    R.id.rv_match_today
                                                )
                                            if (rvMatchToday != null) {
                                                id = R.id.rv_spotlight_match
                                                val rvSpotlightMatch: RecyclerView? =
                                                    ViewBindings.findChildViewById(
                                                        view,
                                                        R.id.rv_spotlight_match
                                                    )
                                                if (rvSpotlightMatch != null) {
                                                    id = R.id.shimmer_layout
                                                    val shimmerLayout: ShimmerFrameLayout? =
                                                        ViewBindings.findChildViewById(
                                                            view,
                                                            R.id.shimmer_layout
                                                        )
                                                    if (shimmerLayout != null) {
                                                        id = R.id.tv_match_today
                                                        val tvMatchToday: TextView? =
                                                            ViewBindings.findChildViewById(
                                                                view,
                                                                R.id.tv_match_today
                                                            )
                                                        if (tvMatchToday != null) {
                                                            id = R.id.tv_number_live
                                                            val tvNumberLive: TextView? =
                                                                ViewBindings.findChildViewById(
                                                                    view,
                                                                    R.id.tv_number_live
                                                                )
                                                            if (tvNumberLive != null) {
                                                                id = R.id.tv_spotlight_match
                                                                val tvSpotlightMatch: TextView? =
                                                                    ViewBindings.findChildViewById(
                                                                        view,
                                                                        R.id.tv_spotlight_match
                                                                    )
                                                                if (tvSpotlightMatch != null) {
                                                                    // The root is cast to ConstraintLayout, so the top
                                                                    // element of fragment_home must be one or this cast
                                                                    // throws.
                                                                    this.binding =
                                                                        FragmentHomeBinding(
                                                                            view as ConstraintLayout,
                                                                            btnAll,
                                                                            btnLive,
                                                                            layoutErrorLoadData,
                                                                            layoutNotifyBinding,
                                                                            layoutScrollView,
                                                                            refreshLayout,
                                                                            refreshLayoutMatchLive,
                                                                            rvMatchLive,
                                                                            rvMatchToday,
                                                                            rvSpotlightMatch,
                                                                            shimmerLayout,
                                                                            tvMatchToday,
                                                                            tvNumberLive,
                                                                            tvSpotlightMatch
                                                                        )
                                                                    if (context != null) {
                                                                        gridLayoutManagerSpotlightMatch =
                                                                            GridLayoutManager(
                                                                                context,
                                                                                requireContext().getResources()
                                                                                    .getInteger(R.integer.number_match_spotlight_span_column)
                                                                            )
                                                                        binding!!.rvSpotlightMatch.setLayoutManager(
                                                                            gridLayoutManagerSpotlightMatch
                                                                        )
                                                                        gridLayoutManagerLiveMatch =
                                                                            GridLayoutManager(
                                                                                context,
                                                                                requireContext().getResources()
                                                                                    .getInteger(R.integer.number_match_live_span_column)
                                                                            )
                                                                        binding!!.rvMatchLive.setLayoutManager(
                                                                            gridLayoutManagerLiveMatch
                                                                        )
                                                                        gridLayoutManagerMatchToday =
                                                                            GridLayoutManager(
                                                                                context,
                                                                                requireContext().getResources()
                                                                                    .getInteger(R.integer.number_match_today_span_column)
                                                                            )
                                                                        binding!!.rvMatchToday.setLayoutManager(
                                                                            gridLayoutManagerMatchToday
                                                                        )

                                                                        // Load more of today's matches once the scroll view reaches its bottom
                                                                        binding!!.layoutScrollView.getViewTreeObserver()
                                                                            .addOnScrollChangedListener {
                                                                                if (binding == null) {
                                                                                    return@addOnScrollChangedListener
                                                                                }
                                                                                // viewOffset is the bottom of the scroll view's last
                                                                                // child and scrollBounds the bottom of the visible
                                                                                // window, and they are equal only at the very end.
                                                                                // Example: child bottom 2400, height 800 and scrollY
                                                                                // 1600 give 0 and start paging; scrollY 1599 gives 1
                                                                                // and nothing happens.
                                                                                val viewOffset =
                                                                                    binding!!.layoutScrollView.getChildAt(
                                                                                        binding!!.layoutScrollView.getChildCount() - 1
                                                                                    )
                                                                                        .bottom
                                                                                val scrollBounds =
                                                                                    binding!!.layoutScrollView.height +
                                                                                            binding!!.layoutScrollView.scrollY
                                                                                if (viewOffset - scrollBounds == 0) {
                                                                                    // The adapter's isLoading keeps repeated scroll
                                                                                    // events at the bottom from starting overlapping
                                                                                    // page requests.
                                                                                    if (matchTodayAdapter != null && !matchTodayAdapter!!.isLoading) {
                                                                                        loadMoreMatchToday()
                                                                                    }
                                                                                }
                                                                            }
                                                                        // Pulling today's list reloads the whole home
                                                                        // payload without the shimmer; pulling the live list
                                                                        // reloads only the live matches.
                                                                        binding!!.refreshLayout.setOnRefreshListener {
                                                                            loadData(false)
                                                                        }
                                                                        binding!!.refreshLayout.setColorSchemeResources(
                                                                            android.R.color.holo_blue_bright,
                                                                            android.R.color.holo_green_light,
                                                                            android.R.color.holo_orange_light,
                                                                            android.R.color.holo_red_light
                                                                        )
                                                                        binding!!.refreshLayoutMatchLive.setOnRefreshListener {
                                                                            loadMatchLive(false)
                                                                        }
                                                                        binding!!.refreshLayoutMatchLive.setColorSchemeResources(
                                                                            android.R.color.holo_blue_bright,
                                                                            android.R.color.holo_green_light,
                                                                            android.R.color.holo_orange_light,
                                                                            android.R.color.holo_red_light
                                                                        )
                                                                        binding!!.layoutNotify.btnRetry.setOnClickListener(
                                                                            this
                                                                        )
                                                                        binding!!.btnLive.setOnClickListener(
                                                                            this
                                                                        )
                                                                        binding!!.btnAll.setOnClickListener(
                                                                            this
                                                                        )

                                                                        // requestGDRP runs right after the first load has
                                                                        // been started, not after it completes.
                                                                        loadData(true)
                                                                        requestGDRP()
                                                                    }
                                                                    return this.binding!!.root
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName turns the last id tried into its full resource name for the
            // exception message.
            val missingId: String = view.getResources().getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
        return binding!!.getRoot()
    }

    override fun initInterstitial() {
        // Supplies the home screen's ad unit id string resource to loadInterstitialAd.
        loadInterstitialAd(getString(R.string.interstitial_ad_unit_id_home))
    }

    /**
     * Null until setData has built today's adapter.
     */
    fun getFirstMatchNotFinished(): Match? {
        return if (matchTodayAdapter != null) matchTodayAdapter!!.getFirstMatchNotFinished() else null
    }

    /**
     * Pushes the same live-score list to each of the three adapters that exists; any adapter not
     * built yet is skipped.
     */
    fun updateMatchFinished(listLiveScore: List<LiveScore>) {
        if (matchTodayAdapter != null) {
            matchTodayAdapter!!.updateMatchFinished(listLiveScore)
        }
        if (spotlightMatchAdapter != null) {
            spotlightMatchAdapter!!.updateMatchFinished(listLiveScore)
        }
        if (matchLiveAdapter != null) {
            matchLiveAdapter!!.updateMatchFinished(listLiveScore)
        }
    }

    /**
     * Besides updating scores in each existing adapter, it refreshes the live badge with the
     * list's size, the same value getNumberLive shows.
     */
    fun updateScore(listLiveScore: List<LiveScore>) {
        if (matchTodayAdapter != null) {
            matchTodayAdapter!!.updateScore(listLiveScore)
        }
        if (spotlightMatchAdapter != null) {
            spotlightMatchAdapter!!.updateScore(listLiveScore)
        }
        if (matchLiveAdapter != null) {
            matchLiveAdapter!!.updateScore(listLiveScore)
        }
        updateNumberLive(listLiveScore.size)
    }

    /**
     * A positive count is shown as its number; zero or a negative count hides the badge and resets
     * its text to 0. The ?. calls make it do nothing while binding is null.
     */
    private fun updateNumberLive(count: Int) {
        if (count > 0) {
            binding?.tvNumberLive?.visibility = View.VISIBLE
            binding?.tvNumberLive?.text = count.toString()
        } else {
            binding?.tvNumberLive?.visibility = View.GONE
            binding?.tvNumberLive?.text = "0"
        }
    }

    fun onLoadMore(match: Match?) {}

    /**
     * Retry does a full load with the shimmer; live switches to the live list. All reloads only
     * when no today adapter exists; otherwise it stops the spinner and shows the existing today
     * list again with the live list hidden, without any request.
     */
    override fun onClick(v: View) {
        if (v == binding!!.layoutNotify.btnRetry) {
            loadData(true)
        } else if (v == binding!!.btnLive) {
            loadMatchLive(true)
        } else if (v == binding!!.btnAll) {
            if (matchTodayAdapter == null) {
                loadData(true)
            } else {
                binding?.refreshLayout?.setRefreshing(false)
                binding!!.shimmerLayout.visibility = View.GONE
                binding!!.shimmerLayout.stopShimmer()
                binding!!.layoutErrorLoadData.visibility = View.GONE
                binding!!.refreshLayout.visibility = View.VISIBLE
                binding!!.refreshLayoutMatchLive.visibility = View.GONE
            }
        }
    }
}
