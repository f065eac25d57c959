/*
 * Runs the live match screen: it fills team names, logos and a title from a Match bundle passed in
 * the intent, fetches the match's stream servers into a spinner, and hosts a comment section below
 * the player. Selecting a server queues a StreamLinkResolver on a single background executor, and
 * PlaybackListener steps the spinner to the next server on each playback error until the last one,
 * where it shows a notice instead. Comments are shown only when SessionStore returns a user: a
 * Handler runs one refresh 10 seconds after setup or resume, and scrolling up near the end of the
 * list requests another page. Fullscreen moves the player between two PlayerViews, and touches
 * outside text fields hide the keyboard.
 */
package com.draverel.poisco

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.api.CommentService
import app.api.ServerMatchesCallbackAdapter
import app.api.ServerMatchesListener
import app.api2.CommentActionApi
import app.api2.ServerMatchApi
import listeners.CommentListener
import app.listeners.LoginDialogListener
import app.databinding.CommentLayoutBinding
import app.databinding.LiveMatchBinding
import app.dialogs.LoginDialog
import app.dialogs.RegisterDialog
import c5.DislikeResponseCallback
import images.ImageLoader
import app.likes.LikeResponseCallback
import app.listeners.ActivityNavClickListener
import app.listeners.MatchCommentClickListener
import app.listeners.MatchCommentsCallback
import app.listeners.MatchPagingCallback
import app.listeners.MobileAdsInitListener
import app.listeners.RegisterDialogListener
import app.listeners.StreamLinkResolver
import app.session.SessionStore
import com.google.android.gms.ads.MobileAds
import network.PremierScoreClient
import com.draverel.poisco.models.Comment
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.ServerMatch
import com.draverel.poisco.models.User
import com.draverel.poisco.ui.adapters.CommentAdapter
import com.draverel.poisco.ui.adapters.ServerMatchAdapter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MatchLiveActivity : AppCompatActivity(), CommentListener, TextWatcher, View.OnClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Built by hand in onCreate. Every later access unwraps it with !!, so no other method may run
     * before onCreate has assigned it.
     */
    var binding: LiveMatchBinding? = null
    var match: Match? = null
    /**
     * Taken from the ARG_TYPE extra. When true, back navigation starts MainActivity before this
     * screen closes.
     */
    var returnToMain: Boolean = false
    lateinit var dataUtils: SessionStore
    var commentAdapter: CommentAdapter? = null
    var layoutManager: GridLayoutManager? = null
    /**
     * These three scroll metrics are written by the comment scroll listener and read straight
     * after, within the same callback.
     */
    var firstVisiblePosition = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    /**
     * Paused in onPause, resumed in onResume, and released and cleared in onDestroy. setFullScreen
     * does nothing while it is null.
     */
    var player: Player? = null
    lateinit var imgFullScreen: ImageView
    lateinit var imgExitFullScreen: ImageView
    var serverMatchAdapter: ServerMatchAdapter? = null
    /**
     * With a single thread, link resolutions for successive selections run one at a time, in the
     * order they were queued. It is shut down in onDestroy.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * activity. It carries refreshRunnable and is cleared in onPause and whenever no user is
     * logged in.
     */
    val handler = Handler()
    val refreshRunnable = Runnable { loadComments() }
    /**
     * Removed from the player in onDestroy before the player is released.
     */
    val playerListener = PlaybackListener(this)

    /**
     * Fails over through the server list. With three servers and index 0 selected, one error
     * selects index 1 and the next selects index 2. An error at index 2, which equals count - 1,
     * shows the match_is_updating notice. Changing the selection fires onItemSelected, which
     * resolves the newly selected server's link.
     */
    class PlaybackListener(private val activity: MatchLiveActivity) : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            if (activity.binding!!.spinMatchLink.selectedItemPosition < activity.serverMatchAdapter!!.getCount() - 1) {
                var position = activity.binding!!.spinMatchLink.selectedItemPosition
                position++
                activity.binding!!.spinMatchLink.setSelection(position)
            } else {
                // This branch hides the spinner progress and shows the notice instead.
                activity.binding!!.layoutNotify.visibility = View.VISIBLE
                val message = activity.getString(R.string.match_is_updating)
                activity.binding!!.tvNotify.text = message
                activity.binding!!.progressLoadLink.visibility = View.GONE
            }
            super.onPlayerError(error)
        }

        // Only STATE_READY is handled here: once the stream can play, the progress bar and notice
        // are hidden. Any other state leaves the views as they are.
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                activity.binding!!.progressLoadLink.visibility = View.GONE
                activity.binding!!.layoutNotify.visibility = View.GONE
            }
        }
    }

    /**
     * A successful login calls setupComments, which swaps the login prompt for the comment list
     * and starts loading. The register option opens RegisterDialog on top, with its own listener.
     */
    fun showPromptDialog() {
        val dialog = LoginDialog(this)
        dialog.callback = object : LoginDialogListener {
            override fun onLoginSuccess() {
                setupComments()
            }

            override fun onRegisterClick() {
                val dialog = RegisterDialog(this@MatchLiveActivity)
                dialog.callback = RegisterDialogListener(this@MatchLiveActivity)
                dialog.show()
            }
        }
        dialog.show()
    }

    /**
     * Called through CommentListener when a comment action needs a signed-in user.
     */
    override fun onLoginRequired() {
        showPromptDialog()
    }

    override fun onEditComment(comment: Comment) {
    }

    /**
     * The adapter shows the like and the raised count at once, before the vote request is sent.
     * The server's reply goes to LikeResponseCallback.
     */
    override fun onLikeComment(comment: Comment) {
        comment.isLike = true
        comment.numberLike += 1
        commentAdapter!!.updateComment(comment)
        val commentId = comment.id
        // The vote carries Method.LIKE_COMMENT as the action, the current user's id from
        // User.getUserId, and the comment's id.
        PremierScoreClient.getClient().create(
            CommentActionApi::class.java
        ).voteComment(
            "com.draverel.poisco",
            15,
            User.getUserId(this),
            0,
            Method.LIKE_COMMENT.toString(),
            commentId
        ).enqueue(LikeResponseCallback())
    }

    /**
     * Mirrors onLikeComment with DISLIKE_COMMENT. The count never drops below zero: a count of 0
     * stays 0 instead of becoming -1.
     */
    override fun onUnlikeComment(comment: Comment) {
        comment.isLike = false
        if (comment.numberLike > 0) {
            comment.numberLike -= 1
        }
        commentAdapter!!.updateComment(comment)
        val commentId = comment.id
        PremierScoreClient.getClient().create(
            CommentActionApi::class.java
        ).voteComment(
            "com.draverel.poisco",
            15,
            User.getUserId(this),
            0,
            Method.DISLIKE_COMMENT.toString(),
            commentId
        ).enqueue(DislikeResponseCallback())
    }


    /**
     * Views are matched by identity. The reload button fetches the whole server list again, while
     * the reload-current-server icon re-resolves only the selected server. The two fullscreen
     * icons switch modes.
     */
    override fun onClick(v: View) {
        if (v == binding!!.btnReload) {
            loadServerMatches()
        } else if (v == binding!!.imgReloadCurrentServer) {
            val adapter = serverMatchAdapter
            // With no adapter, or an empty one, there is no selected server to resolve again.
            if (adapter != null && adapter.getCount() > 0) {
                val serverMatch =
                    adapter.getItem(binding!!.spinMatchLink.selectedItemPosition)
                executor.execute(StreamLinkResolver(serverMatch, this))
            }
        } else if (v == imgFullScreen) {
            setFullScreen(true)
        } else if (v == imgExitFullScreen) {
            setFullScreen(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView
        super.onCreate(savedInstanceState)
        // Inflated without a parent because the root becomes the content view through
        // setContentView below.
        val view = layoutInflater.inflate(R.layout.activity_match_live, null, false)
        // Views are bound by hand; a missing required view is a fatal layout error
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val btnReload = ViewBindings.findChildViewById<Button>(view, R.id.btn_reload)
            ?: missingView(R.id.btn_reload)
        val imgBack = ViewBindings.findChildViewById<ImageView>(view, R.id.img_back)
            ?: missingView(R.id.img_back)
        val imgReloadCurrentServer = ViewBindings.findChildViewById<ImageView>(view, R.id.img_reload_current_server)
            ?: missingView(R.id.img_reload_current_server)
        val imgTeamAwayLogo = ViewBindings.findChildViewById<ImageView>(view, R.id.img_team_away_logo)
            ?: missingView(R.id.img_team_away_logo)
        val imgTeamHomeLogo = ViewBindings.findChildViewById<ImageView>(view, R.id.img_team_home_logo)
            ?: missingView(R.id.img_team_home_logo)
        val layoutComment = ViewBindings.findChildViewById<View>(view, R.id.layoutComment)
            ?: missingView(R.id.layoutComment)
        val commentLayout = CommentLayoutBinding.bind(layoutComment)
        // These lookups only check that the views exist. Their results are not kept, since the
        // LiveMatchBinding constructor call takes no argument for them.
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_match)
            ?: missingView(R.id.layout_match)
        val layoutNotify = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.layout_notify)
            ?: missingView(R.id.layout_notify)
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.layout_parent_comment)
            ?: missingView(R.id.layout_parent_comment)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_team_away)
            ?: missingView(R.id.layout_team_away)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_team_home)
            ?: missingView(R.id.layout_team_home)
        val playerViewMatch = ViewBindings.findChildViewById<PlayerView>(view, R.id.player_view_match)
            ?: missingView(R.id.player_view_match)
        val playerViewMatchFullscreen =
            ViewBindings.findChildViewById<PlayerView>(view, R.id.player_view_match_fullscreen)
                ?: missingView(R.id.player_view_match_fullscreen)
        val progressLoadLink = ViewBindings.findChildViewById<ProgressBar>(view, R.id.pr_load_link)
            ?: missingView(R.id.pr_load_link)
        val spinMatchLink = ViewBindings.findChildViewById<Spinner>(view, R.id.spin_match_link)
            ?: missingView(R.id.spin_match_link)
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: missingView(R.id.toolbar)
        val tvNotify = ViewBindings.findChildViewById<TextView>(view, R.id.tv_notify)
            ?: missingView(R.id.tv_notify)
        val tvTeamAwayName = ViewBindings.findChildViewById<TextView>(view, R.id.tv_team_away_name)
            ?: missingView(R.id.tv_team_away_name)
        val tvTeamHomeName = ViewBindings.findChildViewById<TextView>(view, R.id.tv_team_home_name)
            ?: missingView(R.id.tv_team_home_name)
        val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_title)
            ?: missingView(R.id.tv_title)
        val tvTournamentName = ViewBindings.findChildViewById<TextView>(view, R.id.tv_tournament_name)
            ?: missingView(R.id.tv_tournament_name)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_vs)
            ?: missingView(R.id.tv_vs)
        // The layout's root must be a ConstraintLayout; any other type makes this cast throw
        // ClassCastException.
        val root = view as ConstraintLayout
        binding = LiveMatchBinding(
            root, btnReload, imgBack, imgReloadCurrentServer,
            imgTeamAwayLogo, imgTeamHomeLogo, commentLayout, layoutNotify, playerViewMatch,
            playerViewMatchFullscreen, progressLoadLink, spinMatchLink, toolbar, tvNotify,
            tvTeamAwayName, tvTeamHomeName, tvTitle, tvTournamentName
        )
        setContentView(root)
        MobileAds.initialize(this, MobileAdsInitListener())
        // Keeps the screen on for as long as this window is visible, so it does not dim during a
        // stream.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        dataUtils = SessionStore(this)
        // Must come after binding is assigned, because attachTouchListeners reads binding to skip
        // the send button.
        attachTouchListeners(binding!!.root)

        setSupportActionBar(binding!!.toolbar)
        binding!!.imgBack.setOnClickListener { onBackPressed() }

        // A missing ARG_MATCH bundle finishes the activity before any view is filled or any
        // request is sent.
        val args = getIntent().getBundleExtra("ARG_MATCH")
        returnToMain = getIntent().getBooleanExtra("ARG_TYPE", false)

        if (args == null) {
            finish()
            return
        }

        match = Match(args)
        val season = match?.season
        val tournament = season?.tournament
        val extendName: String
        // Without a tournament, extendName is empty, so the team labels below show the plain club
        // names.
        if (tournament != null) {
            extendName = tournament.extendName
            binding!!.tvTournamentName.text = tournament.name
        } else {
            binding!!.tvTournamentName.text = ""
            extendName = ""
        }
        var homeName = ""
        var club = match?.clubHome
        if (club == null) {
            binding!!.tvTeamHomeName.text = ""
            binding!!.imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
        } else {
            homeName = club.name
            // Adds the tournament prefix to the name. For example, extendName "B" and club "Lions"
            // give "B Lions". An extendName that is blank or only whitespace leaves just "Lions".
            if (extendName.trim { it <= ' ' }.isNullOrEmpty()) {
                binding!!.tvTeamHomeName.text = club.name
            } else {
                binding!!.tvTeamHomeName.text = String.format("%s %s", extendName, club.name)
            }
            val logo = club.logo
            // A null or empty logo shows the placeholder at once. Otherwise ImageLoader fetches
            // the logo and shows the placeholder until it arrives.
            if (logo.isNullOrEmpty()) {
                binding!!.imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
            } else {
                ImageLoader.get().load(club.logo).placeholder(R.drawable.ic_placeholder)
                    .into(binding!!.imgTeamHomeLogo)
            }
        }

        var awayName = ""
        // The away club reuses the same variable and follows the same naming and logo rules as the
        // home club.
        club = match?.clubAway
        if (club == null) {
            binding!!.tvTeamAwayName.text = ""
            binding!!.imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
        } else {
            awayName = club.name
            if (extendName.trim { it <= ' ' }.isNullOrEmpty()) {
                binding!!.tvTeamAwayName.text = club.name
            } else {
                binding!!.tvTeamAwayName.text = String.format("%s %s", extendName, club.name)
            }
            val logo = club.logo
            if (!logo.isNullOrEmpty()) {
                ImageLoader.get().load(club.logo).placeholder(R.drawable.ic_placeholder)
                    .into(binding!!.imgTeamAwayLogo)
            } else {
                binding!!.imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
            }
        }

        // The title uses the bare club names without the prefix. A missing club leaves its side
        // empty, for example " vs Lions".
        binding!!.tvTitle.text = String.format("%s vs %s", homeName, awayName)
        binding!!.progressLoadLink.visibility = View.GONE
        binding!!.layoutNotify.visibility = View.GONE
        // Both PlayerViews contain a view with the id exo_fullscreen_icon. The inline one gets the
        // enter icon and the fullscreen one gets the exit icon, and both send clicks to onClick.
        imgFullScreen = binding!!.playerViewMatch.findViewById<ImageView>(R.id.exo_fullscreen_icon)
        imgFullScreen.setImageResource(R.drawable.ic_fullscreen)
        imgFullScreen.setOnClickListener(this)
        imgExitFullScreen =
            binding!!.playerViewMatchFullscreen.findViewById<ImageView>(R.id.exo_fullscreen_icon)
        imgExitFullScreen.setImageResource(R.drawable.ic_fullscreen_exit)
        imgExitFullScreen.setOnClickListener(this)
        loadServerMatches()
        binding!!.btnReload.setOnClickListener(this)
        binding!!.imgReloadCurrentServer.setOnClickListener(this)
        setupComments()
        binding!!.commentLayout.editComment.addTextChangedListener(this)
        binding!!.commentLayout.btnSend.setOnClickListener(MatchCommentClickListener(this))
        binding!!.commentLayout.btnLogin.setOnClickListener(ActivityNavClickListener(this, 1))
    }

    /**
     * The listener is removed before the player is released. Setting the field to null makes later
     * setFullScreen calls return early. shutdown() refuses new resolution tasks but still runs
     * tasks already queued.
     */
    override fun onDestroy() {
        val player = this.player
        if (player != null) {
            player.removeListener(playerListener)
            this.player!!.release()
        }
        this.player = null
        executor.shutdown()
        super.onDestroy()
    }

    /**
     * Fires for the setSelection(0) made after the list loads, for the user's own picks, and for
     * failover in PlaybackListener. Each selection queues one resolution task.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val serverMatch = parent.adapter.getItem(position) as ServerMatch
        executor.execute(StreamLinkResolver(serverMatch, this))
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Pauses playback and cancels the pending comment refresh. onResume restarts both.
     */
    override fun onPause() {
        val player = this.player
        if (player != null) {
            player.setPlayWhenReady(false)
        }
        handler.removeCallbacks(refreshRunnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (match != null) {
            handler.removeCallbacks(refreshRunnable)
            // 10000 ms means the refresh runs 10 seconds after resume. Removing first keeps
            // repeated resumes from stacking two pending runs.
            handler.postDelayed(refreshRunnable, 10000)
        }
        val player = this.player
        if (player != null) {
            player.setPlayWhenReady(true)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * Reads the field rather than s. The trim removes spaces and control characters, so "   "
     * disables the send button and " hi " enables it.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        binding!!.commentLayout.btnSend.isEnabled =
            !binding!!.commentLayout.editComment.text.toString().trim { it <= ' ' }.isEmpty()
    }

    override fun afterTextChanged(s: Editable) {
    }

    /**
     * Does nothing when match is null. onLoadStart is a plain method of the object expression,
     * called directly so the progress bar appears before the request is queued.
     */
    fun loadServerMatches() {
        val match = this.match
        val callback = object : ServerMatchesListener {
            fun onLoadStart() {
                binding!!.progressLoadLink.visibility = View.VISIBLE
            }

            // Of the outcomes handled here, only a failed load makes btnReload visible.
            override fun onLoadFail() {
                binding!!.progressLoadLink.visibility = View.GONE
                binding!!.layoutNotify.visibility = View.VISIBLE
                binding!!.btnReload.visibility = View.VISIBLE
                binding!!.tvNotify.text = getString(R.string.error_load_server)
            }

            override fun onSuccess(serverMatchs: List<ServerMatch>) {
                binding!!.progressLoadLink.visibility = View.GONE
                // An empty list shows the same error text as a failure, but leaves the reload
                // button as it was.
                if (serverMatchs.size > 0) {
                    serverMatchAdapter = ServerMatchAdapter(this@MatchLiveActivity, serverMatchs)
                    binding!!.spinMatchLink.adapter = serverMatchAdapter
                    // The selection listener is attached after the adapter so that selecting index
                    // 0 leads to the first server being resolved through onItemSelected.
                    binding!!.spinMatchLink.onItemSelectedListener = this@MatchLiveActivity
                    binding!!.spinMatchLink.setSelection(0)
                } else {
                    binding!!.layoutNotify.visibility = View.VISIBLE
                    binding!!.tvNotify.text = getString(R.string.error_load_server)
                }
            }
        }

        if (match != null) {
            val call = PremierScoreClient.getClient().create(
                ServerMatchApi::class.java
            ).getServerMatches(
                "com.draverel.poisco",
                15,
                User.getUserId(this),
                0,
                Method.GET_LIST_SERVER_MATCH.toString(),
                match.id
            )
            callback.onLoadStart()
            call.enqueue(ServerMatchesCallbackAdapter(callback))
        }
    }

    /**
     * Both branches return early without a player. Entering fullscreen hides the system bars and
     * action bar, forces landscape, and swaps which PlayerView is shown. Leaving reverses each of
     * these steps.
     */
    @OptIn(markerClass = [UnstableApi::class])
    fun setFullScreen(isFullScreen: Boolean) {
        if (isFullScreen) {
            if (player == null) {
                return
            }
            // Sticky immersive: hide status and navigation bars
            getWindow().getDecorView()
                .setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
            getSupportActionBar()!!.hide()
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)

            binding!!.playerViewMatch.visibility = View.GONE
            binding!!.playerViewMatchFullscreen.visibility = View.VISIBLE
            // switchTargetView takes the current view first and the target second, and moves the
            // player's output from one to the other.
            PlayerView.switchTargetView(
                player!!,
                binding!!.playerViewMatch,
                binding!!.playerViewMatchFullscreen
            )
        } else {
            if (player == null) {
                return
            }
            // SYSTEM_UI_FLAG_VISIBLE clears the immersive and hide flags set on entry, bringing
            // the bars back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE)
            getSupportActionBar()!!.show()
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

            binding!!.playerViewMatch.visibility = View.VISIBLE
            binding!!.playerViewMatchFullscreen.visibility = View.GONE
            PlayerView.switchTargetView(
                player!!,
                binding!!.playerViewMatchFullscreen,
                binding!!.playerViewMatch
            )
        }
    }

    /**
     * When the screen was opened with ARG_TYPE true, MainActivity is started first, then super
     * closes this activity.
     */
    public override fun onBackPressed() {
        if (returnToMain) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        super.onBackPressed()
    }

    /**
     * Passes the id of the adapter's first comment as the marker, or 0 when no adapter exists yet.
     * The result goes to MatchCommentsCallback. It does nothing without a match.
     */
    fun loadComments() {
        val lastCommentId = commentAdapter?.getFirstCommentId() ?: 0
        if (match != null) {
            CommentService.loadComments(
                this,
                match!!.id,
                lastCommentId,
                MatchCommentsCallback(this)
            )
        }
    }

    /**
     * Needs the focused view's window token to hide the soft keyboard. Without a focused view it
     * does nothing.
     */
    fun hideKeyboard() {
        val currentFocusView = getCurrentFocus()
        if (currentFocusView != null) {
            val inputMethodManager =
                ContextCompat.getSystemService(this, InputMethodManager::class.java)
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                    currentFocusView.getWindowToken(),
                    0
                )
            }
        }
    }

    /**
     * Each call that finds a user creates a new CommentAdapter and adds one more scroll listener
     * to the same RecyclerView. Without a user, the login prompt is shown instead and the refresh
     * is cancelled.
     */
    fun setupComments() {
        val user = dataUtils.loadUser()
        if (user != null) {
            binding!!.commentLayout.layoutLoginPrompt.visibility = View.GONE
            binding!!.commentLayout.recyclerComments.visibility = View.VISIBLE
            commentAdapter = CommentAdapter(this)
            commentAdapter!!.setOnCommentListener(this)
            binding!!.commentLayout.recyclerComments.setAdapter(commentAdapter)
            // The cast requires the RecyclerView's layout manager to be a GridLayoutManager.
            layoutManager =
                binding!!.commentLayout.recyclerComments.getLayoutManager() as GridLayoutManager?
            binding!!.commentLayout.recyclerComments
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Only upward scrolls (dy < 0) on a non-empty list can request another
                        // page.
                        if (commentAdapter != null && commentAdapter!!.getItemCount() > 0 && dy < 0) {
                            this@MatchLiveActivity.visibleItemCount = layoutManager!!.childCount
                            this@MatchLiveActivity.totalItemCount = layoutManager!!.itemCount
                            this@MatchLiveActivity.firstVisiblePosition =
                                layoutManager!!.findFirstVisibleItemPosition()
                            val isLoadingAtBottom: Boolean = commentAdapter!!.isLoadMore
                            if (!isLoadingAtBottom && !commentAdapter!!.isLoadFinished) {
                                // For example, 4 visible rows starting at position 16 of 20 items
                                // gives 16 + 4 = 20, which is at least 20, so a page is requested.
                                // Setting isLoadMore first blocks repeat requests while it stays
                                // true.
                                if (firstVisiblePosition + visibleItemCount >= totalItemCount) {
                                    commentAdapter!!.isLoadMore = true
                                    // The next page is anchored on the id of the adapter's last
                                    // comment, or 0 when there is none.
                                    val lastCommentId = commentAdapter?.getLastCommentId() ?: 0
                                    if (match != null) {
                                        CommentService.loadCommentsForUser(
                                            this@MatchLiveActivity,
                                            match!!.id,
                                            lastCommentId,
                                            MatchPagingCallback(this@MatchLiveActivity)
                                        )
                                    }

                                }
                            }
                        }
                    }
                })
            loadComments()
            // Schedules one refresh 10 seconds from now. Removing first keeps two pending posts
            // from stacking when this runs again.
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, 10000)
        } else {
            binding!!.commentLayout.layoutLoginPrompt.visibility = View.VISIBLE
            binding!!.commentLayout.recyclerComments.visibility = View.GONE
            handler.removeCallbacks(refreshRunnable)
        }
    }

    /**
     * Walks the whole view tree recursively. Each view except EditTexts and the send button gets a
     * listener that hides the keyboard and returns false, so the touch still reaches the view's
     * normal handling. Any touch listener a view already had is replaced.
     */
    fun attachTouchListeners(v: View) {
        if ((v !is EditText) && (v !== binding!!.commentLayout.btnSend)) {
            v.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    hideKeyboard()
                    return false
                }
            })
        }
        // Containers pass the call on to every child, so views nested at any depth are covered.
        if (v is ViewGroup) {
            repeat(v.childCount) { i ->
                val child = v.getChildAt(i)
                attachTouchListeners(child)
            }
        }
    }
}
