/*
 * Shows a match's animation page in a WebView above a comment panel, and keeps that panel in step
 * with the stored user session. onCreate binds the layout by hand and fills the header from the
 * Match built from the ARG_MATCH bundle. It then loads the animation URL and calls refreshViews,
 * which either shows the login prompt or builds a CommentAdapter, a paging scroll listener and the
 * first comment load. A Handler drives a repeating comment refresh through RefreshRunnable:
 * onResume schedules it, onPause cancels it, and refreshViews schedules or cancels it by login
 * state. Like, unlike and login requests come back from the adapter through the CommentListener
 * methods, and edits in the comment box set the send button's state through TextWatcher.
 */
package com.draverel.poisco

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.NonNull
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.api2.CommentActionApi
import app.likes.LikeResponseCallback
import com.draverel.poisco.models.Club
import com.draverel.poisco.models.Comment
import com.draverel.poisco.models.Match
import com.draverel.poisco.models.Method
import com.draverel.poisco.models.Tournament
import com.draverel.poisco.models.User
import com.draverel.poisco.ui.adapters.CommentAdapter
import databinding.ActivityAnimationBinding
import app.databinding.CommentLayoutBinding
import app.dialogs.RegisterDialog
import app.dialogs.LoginDialog
import images.ImageLoader
import listeners.CommentListener
import app.listeners.LoginDialogListener
import app.listeners.ActivityNavClickListener
import app.listeners.AnimationActionClickListener
import app.listeners.AnimationCommentsCallback
import app.listeners.AnimationPagingCallback
import app.listeners.AnimationTouchListener
import app.listeners.CommentSubmitClickListener
import app.listeners.RegisterListener
import c5.DislikeResponseCallback
import app.api.CommentService
import app.session.SessionStore
import network.PremierScoreClient

/**
 * The activity serves as the adapter's CommentListener and the comment field's TextWatcher, so
 * those callbacks land directly in this class.
 */
class AnimationActivity : AppCompatActivity(), CommentListener, TextWatcher {

    /**
     * Built from the ARG_MATCH bundle in onCreate and null when the bundle is absent, which keeps
     * onResume and loadComments from queuing or requesting anything.
     */
    var match: Match? = null
    /**
     * Read from the ARG_TYPE boolean extra, false when missing; when true, back navigation starts
     * MainActivity before this activity finishes.
     */
    var openedFromMain = false

    lateinit var binding: ActivityAnimationBinding
    /**
     * Created in onCreate before refreshViews first runs; refreshViews treats a null user from it
     * as logged out.
     */
    var session: SessionStore? = null
    /**
     * Replaced with a fresh adapter each time refreshViews finds a user and null until then, so
     * the like, unlike and paging code reaches it through safe calls.
     */
    var commentAdapter: CommentAdapter? = null
    /**
     * Read from the RecyclerView in refreshViews rather than created here, so the RecyclerView
     * must already carry a GridLayoutManager; the scroll listener dereferences it with !!.
     */
    var layoutManager: GridLayoutManager? = null
    /**
     * Scratch values written by the scroll listener on each qualifying scroll and read only by its
     * load-more test.
     */
    var visibleItemCount = 0
    var totalItemCount = 0
    var firstVisibleItem = 0
    /**
     * Created with the activity on the main thread, so the posted refresh and loadComments run on
     * that thread.
     */
    val handler = Handler()

    /**
     * One shared instance, so removeCallbacks(refreshRunnable) can cancel any pending post before
     * a new one is queued.
     */
    val refreshRunnable: RefreshRunnable = RefreshRunnable()

    val backCallback: BackPressCallback = BackPressCallback()

    inner class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // MainActivity is started only when the screen was opened with ARG_TYPE true; in both
            // cases the activity then finishes.
            if (openedFromMain) startActivity(Intent(this@AnimationActivity, MainActivity::class.java))
            finish()
        }
    }

    /**
     * Loads comments once; the comment callbacks post it again, so comments reload every 10 s until
     * the callbacks are removed in onPause or by refreshViews when no user is stored.
     */
    inner class RefreshRunnable : Runnable {
        override fun run() {
            loadComments()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView
        super.onCreate(savedInstanceState)

        // Inflated without a parent and bound by hand below, so every id can be checked.
        val view = layoutInflater.inflate(R.layout.activity_animation, null, false)

        // every view of the layout is required
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Lookups whose result is discarded, such as this card, only check that the view exists;
        // missingView throws a NullPointerException naming the missing resource, so onCreate stops
        // before setContentView.
        ViewBindings.findChildViewById<CardView>(view, R.id.cv_match) ?: missingView(R.id.cv_match)
        val imgBack: ImageView = ViewBindings.findChildViewById<ImageView>(view, R.id.img_back) ?: missingView(R.id.img_back)
        val imgTeamAwayLogo: ImageView = ViewBindings.findChildViewById<ImageView>(view, R.id.img_team_away_logo) ?: missingView(R.id.img_team_away_logo)
        val imgTeamHomeLogo: ImageView = ViewBindings.findChildViewById<ImageView>(view, R.id.img_team_home_logo) ?: missingView(R.id.img_team_home_logo)
        val layoutComment: View = ViewBindings.findChildViewById<View>(view, R.id.layout_comment) ?: missingView(R.id.layout_comment)
        // The included comment layout is bound through its own binding class.
        val commentLayoutBinding = CommentLayoutBinding.bind(layoutComment)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_content) ?: missingView(R.id.layout_content)
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.layout_parent_comment) ?: missingView(R.id.layout_parent_comment)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_team_away) ?: missingView(R.id.layout_team_away)
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_team_home) ?: missingView(R.id.layout_team_home)
        val toolbar: Toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar) ?: missingView(R.id.toolbar)
        val tvTeamAwayName: TextView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_team_away_name) ?: missingView(R.id.tv_team_away_name)
        val tvTeamHomeName: TextView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_team_home_name) ?: missingView(R.id.tv_team_home_name)
        val tvTitle: TextView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_title) ?: missingView(R.id.tv_title)
        val tvTournamentName: TextView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_tournament_name) ?: missingView(R.id.tv_tournament_name)
        ViewBindings.findChildViewById<TextView>(view, R.id.tv_vs) ?: missingView(R.id.tv_vs)
        val wvAnimation: WebView = ViewBindings.findChildViewById<WebView>(view, R.id.wv_animation) ?: missingView(R.id.wv_animation)

        // The constructor takes only the views kept above, in this order, and the cast requires
        // the layout's top view to be a ConstraintLayout.
        binding = ActivityAnimationBinding(
            view as ConstraintLayout,
            imgBack, imgTeamAwayLogo, imgTeamHomeLogo, commentLayoutBinding,
            toolbar,
            tvTeamAwayName, tvTeamHomeName, tvTitle, tvTournamentName,
            wvAnimation
        )

        setContentView(binding.root)

        // The flag holds while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        session = SessionStore(this)

        // Must run after binding is assigned, because setupTouchToHide reads
        // binding.layoutComment.btnSend.
        setupTouchToHide(binding.root)

        setSupportActionBar(binding.toolbar)
        binding.imgBack.setOnClickListener(ActivityNavClickListener(this, 0))

        val bundle = intent.getBundleExtra("ARG_MATCH")
        openedFromMain = intent.getBooleanExtra("ARG_TYPE", false)

        // Without a bundle, or below without an animation URL, the activity calls finish(); the
        // method still runs on and registers the back callback afterwards.
        if (bundle != null) {
            match = Match(bundle)

            // extendName stays empty when the season or its tournament is missing, which leaves
            // both team labels as plain club names.
            var extendName = ""
            val season = match!!.season
            if (season?.tournament != null) {
                val tournament: Tournament? = season.tournament
                binding.tvTournamentName.text = tournament!!.name
                extendName = tournament.extendName
            } else {
                binding.tvTournamentName.text = ""
            }

            // teamHomeName and teamAwayName hold the bare club names for the toolbar title,
            // without extendName: extendName "U21" with clubs "A" and "B" gives labels "U21 A" and
            // "U21 B" but the title "A vs B", and a missing home club gives " vs B".
            var teamHomeName = ""
            if (match!!.clubHome != null) {
                val team = match?.clubHome
                teamHomeName = team!!.name

                // The trim drops spaces and control characters, so an extendName made only of
                // whitespace still yields the bare club name.
                binding.tvTeamHomeName.text = if (extendName.trim { it <= ' ' }.isEmpty()) team.name else String.format(
                    "%s %s",
                    extendName,
                    team.name
                )

                // A null or empty logo sets the placeholder directly; otherwise the URL goes to
                // ImageLoader with the same placeholder.
                if (team.logo.isNullOrEmpty()) {
                    binding.imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get().load(team.logo).placeholder(R.drawable.ic_placeholder)
                        .into(binding.imgTeamHomeLogo)
                }
            } else {
                binding.tvTeamHomeName.text = ""
                binding.imgTeamHomeLogo.setImageResource(R.drawable.ic_placeholder)
            }

            var teamAwayName = ""
            if (match!!.clubAway != null) {
                val team: Club? = match!!.clubAway
                teamAwayName = team!!.name

                // Here the test is isEmpty, so only an empty extendName gives the bare club name.
                binding.tvTeamAwayName.text = if (extendName.isEmpty()) team.name else String.format(
                    "%s %s",
                    extendName,
                    team.name
                )

                if (team.logo.isNullOrEmpty()) {
                    binding.imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
                } else {
                    ImageLoader.get().load(team.logo).placeholder(R.drawable.ic_placeholder)
                        .into(binding.imgTeamAwayLogo)
                }
            } else {
                binding.tvTeamAwayName.text = ""
                binding.imgTeamAwayLogo.setImageResource(R.drawable.ic_placeholder)
            }

            binding.tvTitle.text = String.format("%s vs %s", teamHomeName, teamAwayName)

            // isShowImage switches both logos together, and GONE also removes them from the
            // layout.
            if (match!!.isShowImage) {
                binding.imgTeamHomeLogo.visibility = View.VISIBLE
                binding.imgTeamAwayLogo.visibility = View.VISIBLE
            } else {
                binding.imgTeamHomeLogo.visibility = View.GONE
                binding.imgTeamAwayLogo.visibility = View.GONE
            }

            val animation = match?.animation
            if (!animation.isNullOrEmpty()) {
                // Settings are applied before loadUrl, so the first page load already runs with
                // JavaScript enabled.
                binding.wvAnimation.settings.javaScriptEnabled = true
                binding.wvAnimation.settings.defaultTextEncodingName = "utf-8"
                binding.wvAnimation.settings.pluginState = WebSettings.PluginState.ON

                // Installed before loadUrl, so links followed from the first page go through
                // AnimationWebViewClient.
                binding.wvAnimation.webViewClient = AnimationWebViewClient()

                binding.wvAnimation.loadUrl(animation)

                // The comment panel is set up only when an animation URL exists, and refreshViews
                // needs session, which was assigned above.
                refreshViews()

                // These listeners are attached after refreshViews, and the send button's enabled
                // state changes only once the text first changes.
                binding.layoutComment.editComment.addTextChangedListener(this)
                binding.layoutComment.btnSend.setOnClickListener(CommentSubmitClickListener(this))
                binding.layoutComment.btnLogin.setOnClickListener(AnimationActionClickListener(this))
            } else {
                finish()
            }
        } else {
            finish()
        }

        // coloca callback para aÃ§Ã£o voltar nativo
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    /**
     * Login success rebuilds the comment panel through refreshViews. The register path opens a
     * RegisterDialog whose success calls this method again, so registering leads back to a new
     * login dialog.
     */
    fun showLoginDialog() {
        LoginDialog(this).apply {
            callback = object: LoginDialogListener {
                override fun onLoginSuccess() {
                    refreshViews()
                }
                override fun onRegisterClick() {
                    RegisterDialog(this@AnimationActivity).apply {
                        callback = object : RegisterListener {
                            override fun onRegisterSuccess() {
                                showLoginDialog()
                            }
                        }
                    }.show()
                }
            }
        }.show()
    }

    /**
     * Only shouldOverrideUrlLoading changes behaviour; the other two overrides just call the base
     * class.
     */
    inner class AnimationWebViewClient : WebViewClient() {
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
        }

        /**
         * Loading the URL into the same view and returning true keeps each navigation inside this
         * WebView instead of handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }

    override fun onEditComment(commentData: Comment) {
    }

    /**
     * The comment and the adapter are updated before the request, so the list shows the like at
     * once; the response goes to LikeResponseCallback, and nothing here reverts the change.
     */
    override fun onLikeComment(commentData: Comment) {
        commentData.isLike = true
        commentData.numberLike = commentData.numberLike + 1
        commentAdapter?.updateComment(commentData)

        val commentId: Int = commentData.id

        // A CommentActionApi is created from PremierScoreClient's client on every call; the
        // package name, 15 and 0 are passed as they stand, and Method.LIKE_COMMENT's string names
        // the action.
        PremierScoreClient.getClient().create(
            CommentActionApi::class.java
        )
            .voteComment(
                "com.draverel.poisco",
                15,
                User.getUserId(this),
                0,
                Method.LIKE_COMMENT.toString(),
                commentId
            ).enqueue(LikeResponseCallback())
    }

    /**
     * Mirrors onLikeComment with DISLIKE_COMMENT, and the count is lowered only when above zero,
     * so 0 stays 0 while 3 becomes 2.
     */
    override fun onUnlikeComment(commentData: Comment) {
        commentData.isLike = false
        if (commentData.numberLike > 0) {
            commentData.numberLike =
                commentData.numberLike - 1
        }
        commentAdapter?.updateComment(commentData)

        val commentId: Int = commentData.id

        PremierScoreClient.getClient().create(
            CommentActionApi::class.java
        )
            .voteComment(
                "com.draverel.poisco",
                15,
                User.getUserId(this),
                0,
                Method.DISLIKE_COMMENT.toString(),
                commentId
            ).enqueue(DislikeResponseCallback())
    }

    /**
     * The button state comes from the field's whole text rather than the changed range: "  "
     * leaves the button disabled, while " hi " enables it.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // 2 - solicita para ajustar visibilidade do botÃ£o de enviar dependendo se existe texto no campo
        binding.layoutComment.btnSend.isEnabled = binding.layoutComment.editComment.text.toString().trim { it <= ' ' }.isNotEmpty()
    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) { }

    override fun afterTextChanged(s: Editable) { }

    /**
     * Reached through CommentListener and opens the same login flow as the login button.
     */
    override fun onLoginRequired() {
        showLoginDialog()
    }

    /**
     * Cancels the pending refresh, so no comment load is queued while the activity is paused.
     */
    override fun onPause() {
        handler.removeCallbacks(refreshRunnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Runs only when a match was parsed, and removing first keeps a single pending refresh
        // when refreshViews has already queued one.
        if (match != null) {
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, 10000L)
        }
    }

    /**
     * Uses the adapter's first comment id as the reference point, or 0 when no adapter exists yet;
     * results go to AnimationCommentsCallback, and nothing is requested without a match.
     */
    fun loadComments() {
        val lastId = commentAdapter?.getFirstCommentId() ?: 0
        match?.let {
            CommentService.loadComments(this, it.id, lastId, AnimationCommentsCallback(this))
        }
    }

    /**
     * Does nothing when no view has focus; otherwise it hides the input method using the focused
     * view's window token.
     */
    fun hideKeyboard() {
        if (currentFocus != null) {
            val imm = ContextCompat.getSystemService(
                this,
                InputMethodManager::class.java
            )
            imm?.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
    }

    /**
     * With a stored user, builds a fresh adapter, attaches a scroll listener, loads comments at
     * once and queues the refresh 10 s later; without one, shows the login prompt and cancels any
     * queued refresh.
     */
    fun refreshViews() {
        val user = session?.loadUser()
        if (user != null) {
            binding.layoutComment.layoutLoginPrompt.visibility = View.GONE
            binding.layoutComment.recyclerComments.visibility = View.VISIBLE

            commentAdapter = CommentAdapter(this).apply {
                setOnCommentListener(this@AnimationActivity)
            }

            binding.layoutComment.recyclerComments.adapter = commentAdapter

            layoutManager = binding.layoutComment.recyclerComments.layoutManager as GridLayoutManager?

            binding.layoutComment.recyclerComments.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(@NonNull recyclerView: RecyclerView, dx: Int, dy: Int) {
                    commentAdapter?.apply {
                        // Only scrolls with negative dy on a non-empty list are checked.
                        // isLoadMore is set true before the request, so later scroll events skip
                        // it while it stays true, and isLoadFinished blocks it as well.
                        if (itemCount > 0 && dy < 0) {
                            // For example, 6 visible children with the first at position 14 and 20
                            // items in total gives 6 + 14 >= 20, so a page is requested.
                            visibleItemCount = layoutManager!!.childCount
                            totalItemCount = layoutManager!!.itemCount
                            firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()

                            // carrega mais items quando chegar no final da lista
                            if (!isLoadMore && !isLoadFinished && visibleItemCount + firstVisibleItem >= totalItemCount) {
                                isLoadMore = true

                                // The adapter's last comment id anchors the page, or 0 without an
                                // adapter, and results go to AnimationPagingCallback through
                                // loadCommentsForUser.
                                val commentId = commentAdapter?.getLastCommentId() ?: 0
                                match?.let { CommentService.loadCommentsForUser(this@AnimationActivity, it.id, commentId, AnimationPagingCallback(this@AnimationActivity)) }
                            }
                        }
                    }
                }
            })

            // This load runs immediately, and the 10 s post below starts the repeating refresh.
            loadComments()

            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, 10000L)
        } else {
            binding.layoutComment.layoutLoginPrompt.visibility = View.VISIBLE
            binding.layoutComment.recyclerComments.visibility = View.GONE

            handler.removeCallbacks(refreshRunnable)
        }
    }

    /**
     * Walks the whole view tree depth-first from the given root. Every view except EditTexts and
     * the send button gets an AnimationTouchListener, and a ViewGroup gets its own listener before
     * its children are visited.
     */
    fun setupTouchToHide(view: View) {
        if (view !is EditText && view !== binding.layoutComment.btnSend) {
            view.setOnTouchListener(AnimationTouchListener(this))
        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupTouchToHide(innerView)
            }
        }
    }

    companion object {
        const val ZERO: Int = 0
    }
}
