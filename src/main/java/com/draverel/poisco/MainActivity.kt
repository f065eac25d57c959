/*
 * Hosts the bottom-navigation screens, shows the signed-in user's avatar, and keeps live scores
 * fresh on the visible Home or Fixtures fragment. onCreate binds the views and asks the consent
 * manager for consent. It starts the ads SDK if consent already allows, wires navigation, and
 * registers a network callback that can start the SDK later when a network appears. While the
 * activity is resumed, refreshRunnable repeats every 60,000 ms and calls fetchLiveScores and
 * refreshMatchFinished. Each checks connectivity, loads data and passes the results to whatever
 * fragment getCurrentFragment returns at response time. mobileAdsStarted is shared by onCreate and
 * the network callback, so the SDK is initialized at most once per activity.
 */
package com.draverel.poisco

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.viewbinding.ViewBindings
import app.api.ConsentManager
import app.api.LiveScoreCallback
import app.api.LiveScoreLoader
import app.api.MessageCallback
import app.api.MessageListener
import app.api2.LiveScoreApi
import app.api2.UserApi
import app.listeners.UserInfoListener
import network.PremierScoreClient
import app.dialogs.LoginDialog
import app.dialogs.UserInfoDialog
import app.listeners.ConsentCallback
import listeners.LoginListener
import app.listeners.MainDestinationListener
import app.listeners.MobileAdsInitListener
import app.session.SessionStore
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import databinding.ActivityMainBinding
import com.draverel.poisco.models.LiveScore
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Message
import com.draverel.poisco.models.MessageUser
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.User
import com.draverel.poisco.ui.fragments.FixturesFragment
import com.draverel.poisco.ui.fragments.HomeFragment
import java.util.concurrent.atomic.AtomicBoolean
import images.ImageLoader

/**
 * Implements View.OnClickListener itself so the avatar card can pass this as its handler; onClick
 * tells views apart by identity against binding.cvUser.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate before anything else reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    private var appBarConfiguration: AppBarConfiguration? = null
    private var navController: NavController? = null
    /**
     * Set in onCreate before updateAvatar first runs; updateAvatar and onClick read the stored
     * user from it on every call, so they see logins and logouts without caching.
     */
    lateinit var dataUtils: SessionStore


    /**
     * True until the first onResume ends, so the first resume only schedules the refresh, while
     * every later resume also reloads scores at once.
     */
    private var isFirstResume = true

    // start ads

    lateinit var googleMobileAdsConsentManager: ConsentManager

    /**
     * Several transport types in one request are alternatives, so a network with internet over
     * either Wi-Fi or cellular matches.
     */
    private val networkRequest: NetworkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .build()

    val mobileAdsFlag = AtomicBoolean(false)
    /**
     * getAndSet(true) tests and sets in one atomic step, so whichever of onCreate or onAvailable
     * gets there first initializes MobileAds and the other skips it.
     */
    val mobileAdsStarted = AtomicBoolean(false)

    /**
     * Registered by requestNetwork in onCreate and unregistered in onDestroy with the same
     * instance; its methods are not called on the main thread, hence runOnUiThread before touching
     * the ads SDK.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            runOnUiThread {
                // Consent is checked again on each new network, so the SDK can still start here if
                // canRequestAds only turned true after onCreate ran.
                if (googleMobileAdsConsentManager.canRequestAds() && !mobileAdsStarted.getAndSet(true)) {
                    MobileAds.initialize(applicationContext, MobileAdsInitListener())

                    mobileAdsFlag.get()
                }
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            runOnUiThread {
            }
        }
    }

    // end ads

    // start live score
    private val handler = Handler()

    // Tạo một Runnable để load dữ liệu trực tiếp mỗi 60s
    private val refreshRunnable = object : Runnable {
        // Re-posts itself after each run, so the one post made in onResume keeps refreshing every
        // 60,000 ms until onPause removes it.
        override fun run() {
            fetchLiveScores()
            refreshMatchFinished()
            // Gọi lại Runnable sau 60s
            handler.postDelayed(this, 60000)
        }
    }
    // end live score

    override fun onCreate(savedInstanceState: Bundle?) {
        // make sure the window's decor view is created before setting the content
        window.decorView
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_main, null, false)
        val root = rootView as ConstraintLayout
        // bind the views of activity_main, failing on the first one that is missing
        fun missingView(id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(id)
        )
        // Each lookup throws through missingView with the resource name if the view is absent, so
        // a layout that drops one of these IDs fails here at startup.
        val cvUser = ViewBindings.findChildViewById<CardView>(rootView, R.id.cv_user)
            ?: missingView(R.id.cv_user)
        val imgAvatar = ViewBindings.findChildViewById<ImageView>(rootView, R.id.img_avatar)
            ?: missingView(R.id.img_avatar)
        val imgPrivacySetting = ViewBindings.findChildViewById<ImageView>(rootView, R.id.img_privacy_setting)
            ?: missingView(R.id.img_privacy_setting)
        val layoutOffline = ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.layout_offline)
            ?: missingView(R.id.layout_offline)
        val navView = ViewBindings.findChildViewById<BottomNavigationView>(rootView, R.id.nav_view)
            ?: missingView(R.id.nav_view)
        val toolbar = ViewBindings.findChildViewById<Toolbar>(rootView, R.id.toolbar)
            ?: missingView(R.id.toolbar)
        val tvTitle = ViewBindings.findChildViewById<TextView>(rootView, R.id.tv_title)
            ?: missingView(R.id.tv_title)
        // The argument order must match the ActivityMainBinding constructor; binding has to exist
        // before updateAvatar reads imgAvatar further down.
        binding = ActivityMainBinding(
            root, cvUser, imgAvatar, imgPrivacySetting, layoutOffline, navView, toolbar, tvTitle
        )
        setContentView(root)

        googleMobileAdsConsentManager = ConsentManager.getInstance(applicationContext)
        googleMobileAdsConsentManager.requestConsentInfo(this, ConsentCallback(this))

        // This check follows requestConsentInfo directly, so it reflects whatever consent state
        // the manager holds at that moment; if false, the network callback gets another chance
        // later.
        if (googleMobileAdsConsentManager.canRequestAds() && !mobileAdsStarted.getAndSet(true)) {
            MobileAds.initialize(this, MobileAdsInitListener())
            mobileAdsFlag.get()
        }

        dataUtils = SessionStore(this)
        // A null tint list draws the bottom-navigation icons in their own colors instead of the
        // default tint.
        binding.navView.itemIconTintList = null
        setSupportActionBar(binding.toolbar)

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration.Builder(
            R.id.navigation_home, R.id.navigation_fixtures, R.id.navigation_result,
            R.id.navigation_tournament
        ).build()

        navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main)
        // Destinations listed in appBarConfiguration count as top level, so the toolbar shows no
        // Up arrow on them.
        NavigationUI.setupActionBarWithNavController(this, navController!!, appBarConfiguration!!)
        NavigationUI.setupWithNavController(binding.navView, navController!!)
        navController!!.addOnDestinationChangedListener(MainDestinationListener(this))

        // load user avatar
        updateAvatar()

        // The Class overload of getSystemService needs API 23; older devices use the service name
        // string, and both yield the ConnectivityManager.
        val connectivityManager =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getSystemService(
                ConnectivityManager::class.java
            ) else getSystemService(Context.CONNECTIVITY_SERVICE)
        (connectivityManager as ConnectivityManager).requestNetwork(networkRequest, networkCallback)

        binding.cvUser.setOnClickListener(this)

        // Back moves the whole task to the background instead of finishing this activity.
        onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    /**
     * Property initializers run at construction, so this exists when onCreate registers it even
     * though it is declared below onCreate.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            moveTaskToBack(true)
        }
    }

    /**
     * Sends no request at all when there is no connected or connecting network. Results go to the
     * fragment that is current when the response arrives and are dropped if it is neither
     * HomeFragment nor FixturesFragment.
     */
    fun fetchLiveScores() {
        val connectivityManager =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getSystemService(
                ConnectivityManager::class.java
            ) else getSystemService(
                Context.CONNECTIVITY_SERVICE
            )
        val activeNetwork = (connectivityManager as ConnectivityManager).activeNetworkInfo
        if (activeNetwork?.isConnectedOrConnecting == true) {
            val api = PremierScoreClient.getClient().create(
                LiveScoreApi::class.java
            )
            val call = api.getLiveScores(
                "com.draverel.poisco", 15,
                User.getUserId(this), 0, Method.GET_LIST_SCORE.toString()
            )
            call.enqueue(LiveScoreCallback(object : LiveScoreLoader.LiveScoreListener {
                override fun onSuccess(liveScores: List<LiveScore>) {
                    val currentFragment = getCurrentFragment()
                    if (currentFragment is HomeFragment) {
                        currentFragment.updateScore(liveScores)
                    } else if (currentFragment is FixturesFragment) {
                        currentFragment.updateScore(liveScores)
                    }
                }

                override fun onLoadFail() {

                }

                override fun onPreload() {

                }
            }))
        }
    }

    /**
     * call the api if there is a match play but not finished
     */
    fun refreshMatchFinished() {
        // match stays null when the current fragment is neither Home nor Fixtures or has no
        // unfinished match, and that null is still passed to loadLiveScores.
        var match: Match? = null
        val fragment = getCurrentFragment()
        if (fragment is HomeFragment) {
            match = fragment.getFirstMatchNotFinished()
        } else if (fragment is FixturesFragment) {
            match = fragment.getFirstMatchNotFinished()
        }
        val connectivityManager =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getSystemService(
                ConnectivityManager::class.java
            ) else getSystemService(
                Context.CONNECTIVITY_SERVICE
            )
        val activeNetwork = (connectivityManager as ConnectivityManager).activeNetworkInfo
        if (activeNetwork?.isConnectedOrConnecting == true) {
            // Unlike fetchLiveScores, this goes through LiveScoreLoader and delivers its list to
            // updateMatchFinished on the fragment current at response time.
            LiveScoreLoader.loadLiveScores(this, match, object : LiveScoreLoader.LiveScoreListener {
                override fun onSuccess(liveScores: List<LiveScore>) {
                    val currentFragment = getCurrentFragment()
                    if (currentFragment is HomeFragment) {
                        currentFragment.updateMatchFinished(liveScores)
                    } else if (currentFragment is FixturesFragment) {
                        currentFragment.updateMatchFinished(liveScores)
                    }
                }

                override fun onLoadFail() {

                }

                override fun onPreload() {

                }

            })
        }
    }

    /**
     * Shows ic_avatar directly when no user is stored or the avatar string is null or empty;
     * otherwise ic_avatar is passed as the placeholder for the remote image.
     */
    fun updateAvatar() {
        val user = dataUtils.loadUser()
        if (user?.avatar != null && user.avatar!!.isNotEmpty()) {
            val imageLoader = ImageLoader.get()
            imageLoader.load(user.avatar)
                .placeholder(R.drawable.ic_avatar)
                .into(binding.imgAvatar)
        } else {
            binding.imgAvatar.setImageResource(R.drawable.ic_avatar)
        }
    }

    /**
     * The user is read again on each click, so a login or logout since the last click picks the
     * matching dialog.
     */
    override fun onClick(view: View) {
        if (view === binding.cvUser) {
            val user = dataUtils.loadUser()
            if (user == null) {
                val dialog = LoginDialog(this)
                dialog.callback = LoginListener(this)
                dialog.show()
            } else {
                val dialog = UserInfoDialog(this)
                dialog.callback = object : UserInfoListener {
                    override fun onLogout() {
                        // The user is cleared first, so updateAvatar then falls back to the
                        // default icon and the fragments reload without a stored user.
                        dataUtils.clearUser()
                        updateAvatar()
                        reloadFragmentData()
                    }

                    override fun onDeleteAccount(user: User) {
                        // The user's email is sent as the last argument of the delete-account
                        // request.
                        val token = user.email
                        val api: UserApi =
                            PremierScoreClient.getClient().create(UserApi::class.java)
                        api.getUserByEmail(
                            "com.draverel.poisco", 15,
                            User.getUserId(
                                this@MainActivity
                            ), 0, Method.DELETE_ACCOUNT.toString(), token
                        )
                            .enqueue(MessageCallback(object : MessageListener {
                                override fun onMessage(messageResult: Message) {
                                    // The local user is cleared only when the server reports
                                    // success; otherwise the server's message is shown and the
                                    // session stays.
                                    if (messageResult.isSuccess) {
                                        dataUtils.clearUser()
                                        updateAvatar()
                                        reloadFragmentData()
                                    } else {
                                        Toast.makeText(
                                            this@MainActivity, messageResult.message,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }

                                override fun onUserResult(messageResult: MessageUser) {
                                }

                                // A failed call keeps the stored user and only shows the network
                                // error toast.
                                override fun onLoadFail() {
                                    Toast.makeText(this@MainActivity, R.string.error_network, Toast.LENGTH_SHORT).show()
                                }
                            }))
                    }

                    override fun onEditProfile() {
                        startActivity(Intent(this@MainActivity, UpdateInfoActivity::class.java))
                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * Pairs with requestNetwork in onCreate so the activity's callback is not kept registered
     * after destruction.
     */
    override fun onDestroy() {
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }

    override fun onPause() {
        // Stops the periodic refresh so no score requests run while the activity is paused.
        handler.removeCallbacks(refreshRunnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Removing before posting keeps a single pending refresh even if onResume runs twice
        // without onPause between.
        handler.removeCallbacks(refreshRunnable)
        // start live score
        handler.postDelayed(refreshRunnable, 60000)
        if (!isFirstResume) {
            // load live score
            fetchLiveScores()
            // load match finished
            refreshMatchFinished()
        }
        // load user avatar
        updateAvatar()
        isFirstResume = false
    }

    /**
     * Takes the first child of the NavHostFragment's child fragment manager as the shown
     * destination; returns null when the host is missing or has no child yet.
     */
    fun getCurrentFragment(): Fragment? {
        val navHostFragment = supportFragmentManager.findFragmentById(
            R.id.nav_host_fragment_activity_main
        )
        navHostFragment?.let {
            val navFragment = navHostFragment.childFragmentManager.fragments.getOrNull(DEFAULT_INDEX)
                ?: return null
            return navFragment
        }
        return null
    }

    /**
     * Only HomeFragment and FixturesFragment are reloaded; any other current fragment is left as
     * is.
     */
    fun reloadFragmentData() {
        val fragment = getCurrentFragment()
        if (fragment is HomeFragment) {
            fragment.loadData(false)
        } else if (fragment is FixturesFragment) {
            fragment.loadData(false)
        }
    }

    companion object {
        /**
         * Index into the nav host's child fragments that getCurrentFragment reads.
         */
        private const val DEFAULT_INDEX = 0
        const val DEFAULT_FLAG: Int = 0
    }
}
