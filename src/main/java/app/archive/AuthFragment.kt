/*
 * Runs the sign-in screen, which switches between email login, registration, a password-reset
 * request and a reset confirmation by swapping ConstraintSets loaded from per-mode layout
 * resources, with an animated transition. Submitting the form validates the email, reads the
 * fields the current mode needs and calls the matching API endpoint. Provider sign-in (Google ID
 * token or Facebook access token) goes through onActivityResult to loginWithProvider. Every
 * successful login or registration ends in onAuthSucceeded, which stores the profile, starts a
 * sync and pops the screen after at least two seconds. The shared fields mode, keyboardVisible and
 * layoutReady decide which of the logo, social block, back arrow and privacy text are shown.
 */
package app.archive

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.analytics.Analytics
import app.api.ApiCallback
import app.api.ApiError
import app.api.ApiServiceFactory
import app.api.UserProfile
import app.api.requests.AuthRequest
import app.api.requests.ProviderAuthRequest
import app.api.responses.ApiResponse
import app.api.responses.AuthResponse
import app.core.AppLogger
import app.core.AppPrefs
import app.core.AppUtils
import app.core.ViewHelper
import app.navigation.BackPressHandler
import app.navigation.CanCloseCallback
import app.navigation.ToolbarHost
import app.remoteconfig.RemoteConfigHelper
import app.repository.Repository
import app.utils.ViewUtils
import app.utils.WindowUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.evtazo.tasks.R
import com.evtazo.tasks.ui.activities.MainActivity
import sync.SyncService
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import androidx.transition.TransitionManager
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

/**
 * Behaviour depends on hasCurrentUser, which is true when the fragment is nested in a parent
 * fragment. That flag hides the back arrow, picks the analytics labels, allows the pattern prompt
 * and decides whether back presses are consumed.
 */
class AuthFragment : BaseFragment(), BackPressHandler, CanCloseCallback, ToolbarHost {

    companion object {
        /**
         * Passed to startActivityForResult for Google sign-in. onActivityResult never compares it,
         * so any result that the Facebook manager does not consume is parsed as a Google result.
         */
        private const val requestCodeSignIn = 1
    }

    /**
     * Each value maps to one constraint layout resource in setMode and one button label in
     * updateButtonText. RecoverConfirm is reached only when a Recover request succeeds.
     */
    enum class Mode {
        Login,
        Register,
        Recover,
        RecoverConfirm
    }

    /**
     * Provider codes for startSignIn only. They are unrelated to the Mode enum and the mode field.
     */
    private val facebookMode = 1
    private val googleMode = 2

    /**
     * Starts at Login. setMode returns early when asked for the current mode, so the Login
     * constraints are reapplied only after leaving and returning to Login.
     */
    private var mode = Mode.Login

    /**
     * Set to true once the privacy message is found to reach the social title. It is never reset,
     * so from then on the keyboard listener keeps the logo hidden even after the keyboard closes.
     */
    private var layoutReady = false
    /**
     * Written by the keyboard listener and read by updateGroupVisibility, so the social block is
     * hidden while typing.
     */
    private var keyboardVisible = false
    /**
     * Captured in onCreate before this fragment forces adjust-pan, and restored in onDestroy. It
     * stays null if there was no activity window at creation, and then nothing is restored.
     */
    private var previousSoftInputMode: Int? = null

    private val hasCurrentUser: Boolean
        get() = parentFragment != null

    override fun getLayoutId(): Int {
        return R.layout.activity_auth
    }

    /**
     * Applies only theme colours and drawables. Click handling and layout checks are in
     * setupListeners.
     */
    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        // The light theme picks dark icons, the light logo and the light card colour. Otherwise
        // white icons, the dark logo and the primary colour are used.
        val isLightTheme = AppPrefs.isLightTheme(requireContext())

        val color = if (isLightTheme) R.color.dark_icons else R.color.white
        ViewHelper.tintImage(view.findViewById(R.id.authBack), ContextCompat.getColor(requireContext(), color))
        ViewHelper.applyBackground(view.findViewById<ConstraintLayout>(R.id.authRoot))

        view.findViewById<ImageView>(R.id.authLogo)
            .setImageResource(if (isLightTheme) R.drawable.logo_light_shadow else R.drawable.logo_dark_shadow)

        val textColor = ViewHelper.textColor(requireContext(), true)

        view.findViewById<TextView>(R.id.authSocialTitle)
            .setTextColor(textColor)
        view.findViewById<View>(R.id.authDividerStart)
            .setBackgroundColor(textColor)
        view.findViewById<View>(R.id.authDividerEnd)
            .setBackgroundColor(textColor)

        // Hint colours need a ColorStateList, so the single text colour is wrapped once and reused
        // for all three input layouts.
        val textColorStateList = ColorStateList.valueOf(textColor)

        view.findViewById<TextInputLayout>(R.id.authEmailLayout).setHintTextColor(textColorStateList)
        view.findViewById<TextInputLayout>(R.id.authPasswordLayout).setHintTextColor(textColorStateList)
        view.findViewById<TextInputLayout>(R.id.authCodeLayout).setHintTextColor(textColorStateList)

        val accentColor = ViewHelper.themedColor(requireContext())
        view.findViewById<TextInputEditText>(R.id.authEmail).setTextColor(accentColor)
        view.findViewById<TextInputEditText>(R.id.authPassword).setTextColor(accentColor)
        view.findViewById<TextInputEditText>(R.id.authCode).setTextColor(accentColor)

        // The login button gets the accent colour both as background tint and through
        // applyTextTint. onAuthSucceeded later overrides the background with green.
        view.findViewById<Button>(R.id.authLogin).backgroundTintList = ColorStateList.valueOf(accentColor)
        ViewHelper.applyTextTint(view.findViewById(R.id.authLogin), accentColor)

        view.findViewById<Button>(R.id.authSkip).setTextColor(textColor)

        view.findViewById<TextView>(R.id.authRecover).setTextColor(textColor)
        view.findViewById<TextView>(R.id.authRegister).setTextColor(textColor)

        view.findViewById<CardView>(R.id.authCard).setCardBackgroundColor(ContextCompat.getColor(
            requireContext(),
            if (isLightTheme) R.color.colorPrimaryLight else R.color.colorPrimary))
    }

    /**
     * Wires the mode links, submit and back actions, hides the provider buttons, checks whether
     * the logo must go and registers the keyboard listener.
     */
    override fun setupListeners(view: View) {

        view.findViewById<TextView>(R.id.authRegister).setOnClickListener {
            setMode(Mode.Register)
        }
        view.findViewById<TextView>(R.id.authRecover).setOnClickListener {
            setMode(Mode.Recover)
        }
        view.findViewById<Button>(R.id.authLogin).setOnClickListener {
            submitForm()
        }

        view.findViewById<ImageView>(R.id.authBack).setOnClickListener {
            onBackPressed()
        }

        // The provider buttons are hidden at setup. setFormEnabled also sets them unclickable
        // whenever it runs.
        view.findViewById<Button>(R.id.authGoogle).setVisibility(GONE)
        view.findViewById<Button>(R.id.authFacebook).setVisibility(GONE)

        // Skip marks the tutorial finished, then calls hideKeyboard, which also pops the back
        // stack. Analytics and the pattern prompt happen only when the fragment is nested.
        view.findViewById<Button>(R.id.authSkip).setOnClickListener {
            AppPrefs.setTutorialFinished(requireContext())

            hideKeyboard()
            if (hasCurrentUser) {
                Analytics.logEvent(requireContext(), "auth",
                    AppUtils.buildBundle("register", "auth_skip"))

                maybeShowPatternPrompt()
            }
        }

        // Hide the logo when the privacy message would overlap the social sign-in block
        if (!ViewCompat.isLaidOut(view.findViewById<ConstraintLayout>(R.id.authRoot)) ||
            view.findViewById<ConstraintLayout>(R.id.authRoot).isLayoutRequested) {

            // Measurements are valid only after a layout pass. When the root is not laid out yet
            // or has a layout pending, the check waits for the next layout change, and the
            // listener removes itself so the check runs once.
            view.findViewById<ConstraintLayout>(R.id.authRoot)
                .addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int,
                                            oldL: Int, oldT: Int, oldR: Int, oldB: Int) {
                    v.removeOnLayoutChangeListener(this)
                    // Overlap means the privacy text's bottom is at or below the social title's
                    // top. For example, a bottom of 900 against a top of 880 hides the logo, while
                    // 860 against 880 keeps it.
                    val bottom = view.findViewById<TextView>(R.id.authPrivacyMessage).bottom
                    val top = view.findViewById<TextView>(R.id.authSocialTitle).top
                    if (bottom >= top) {
                        layoutReady = true
                        // Hiding is posted 50 ms later, so the visibility change does not happen
                        // inside the running layout callback.
                        view.findViewById<ConstraintLayout>(R.id.authRoot).postDelayed({
                            view.findViewById<ImageView>(R.id.authLogo).visibility = GONE
                        }, 50)
                    }
                }
            })

        } else {

            // The root is already measured, so the same overlap test runs immediately.
            val bottom = view.findViewById<TextView>(R.id.authPrivacyMessage).bottom
            val top = view.findViewById<TextView>(R.id.authSocialTitle).top
            if (bottom >= top) {
                layoutReady = true
                view.findViewById<ConstraintLayout>(R.id.authRoot).postDelayed({
                    view.findViewById<ImageView>(R.id.authLogo).visibility = GONE
                }, 50)
            }
        }

        // Bound to viewLifecycleOwner, so it stops with the view. It looks the logo up through the
        // fragment's current view with safe calls, so it does nothing once the view is gone. The
        // logo shows only when the keyboard is closed and no overlap was found.
        KeyboardVisibilityEvent.setEventListener(requireActivity(), viewLifecycleOwner) { visible ->
            keyboardVisible = visible
            this@AuthFragment.view?.findViewById<ImageView>(R.id.authLogo)?.visibility =
                if (keyboardVisible || layoutReady) GONE else VISIBLE

            updateGroupVisibility()
        }

        // This is the initial state only. updateBackButton later also shows the arrow in any
        // non-Login mode.
        view.findViewById<ImageView>(R.id.authBack).visibility =
            if (hasCurrentUser) GONE else VISIBLE

        val privacyPolicy = view.findViewById<TextView>(R.id.authPrivacyMessage)
        ViewHelper.setPrivacyText(privacyPolicy, view)
    }

    /**
     * Fades over 300 ms, and only when the current visibility differs from the requested one, so
     * repeated calls do not restart a fade. When hiding, GONE is set at the end of the fade so the
     * view keeps its space until then.
     */
    private fun animateVisibility(isVisible: Boolean, view: View) {
        if (isVisible) {
            if (!ViewUtils.isVisible(view)) {
                view.alpha = 0f
                view.visibility = VISIBLE
                view.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .start()
            }
        } else {
            if (ViewUtils.isVisible(view)) {
                view.alpha = 1f
                view.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction { view.visibility = GONE }
                    .start()
            }
        }
    }

    /**
     * Null until a Facebook sign-in starts. While it is null, onActivityResult skips the Facebook
     * check entirely.
     */
    private var facebookManager: CallbackManager? = null

    /**
     * The Facebook manager gets the first chance at every result. If it reports the result as
     * handled, the method returns before the Google parsing below.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When the facebook manager's onActivityResult reports the result as handled, it is not passed on to
        // Google sign-in parsing.
        facebookManager?.let {
            if (it.onActivityResult(requestCode, resultCode, data)) {
                AppLogger.log("!!! facebook onActivityResult, token: ${AccessToken.getCurrentAccessToken() != null}")
                return
            }
        }

        // Any result that reaches this point, whatever its request code, is treated as a Google
        // sign-in intent. A failed task surfaces as the ApiException caught in handleSignInResult.
        super.onActivityResult(requestCode, resultCode, data)

        val signedInTask = GoogleSignIn.getSignedInAccountFromIntent(data)
        handleSignInResult(signedInTask)
    }

    /**
     * Built on the first Google sign-in. It requests an ID token for the server client id plus the
     * email, and requireActivity means the fragment must be attached at that first access.
     */
    private val googleClient by lazy {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.server_client_id))
            .requestEmail()
            .build()
        GoogleSignIn.getClient(requireActivity(), gso)
    }

    /**
     * Entry point for Google sign-in, which starts the Google intent through startSignIn.
     */
    fun onGoogleClick(view: View) {
        startSignIn(googleMode)
    }

    /**
     * Entry point for Facebook sign-in, which starts the Facebook login through startSignIn.
     */
    fun onFacebookClick(view: View) {
        startSignIn(facebookMode)
    }

    /**
     * Google launches the client's sign-in intent. Facebook first creates a fresh CallbackManager
     * so that onActivityResult can route the login result to the callback below.
     */
    private fun startSignIn(mode: Int) {
        if (mode == googleMode) {
            val signInIntent = googleClient.signInIntent
            startActivityForResult(signInIntent, requestCodeSignIn)
        } else if (mode == facebookMode) {
            // Each Facebook attempt replaces the previous manager, so only the latest registration
            // receives results.
            facebookManager = CallbackManager.Factory.create()

            // register callback
            val callbackManager = LoginManager.getInstance()

            // Only onSuccess continues, passing the access token string to loginWithProvider as
            // provider "facebook". Errors and cancellation are only logged.
            callbackManager.registerCallback(facebookManager, object : FacebookCallback<LoginResult> {
                override fun onError(p0: FacebookException) {
                    AppLogger.log("!!! facebook callback onError $p0")
                }

                override fun onSuccess(result: LoginResult) {
                    val provider = "facebook"
                    loginWithProvider(provider, result.accessToken.token)
                }

                override fun onCancel() {
                    AppLogger.log("!!! facebook callback onCancel")
                }
            })
            // Launched from this fragment, so the result comes back through this fragment's
            // onActivityResult.
            callbackManager.logInWithReadPermissions(this,
                listOf("public_profile", "email"))
        }
    }

    @Suppress("SameParameterValue")
    private fun handleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            val account = task.getResult(ApiException::class.java)!!
            val tokenId = account.idToken!!

            loginWithProvider("google", tokenId)
        } catch (e: ApiException) {
            AppLogger.logError(e, "!!! handleSignInResult:error")
        }
    }

    /**
     * Exchanges a provider token for an app session. Failures appear as a Snackbar on the root
     * rather than as the inline auth_error text used by the email flows. A response that arrives
     * but is not successful is turned into ApiError(-2) and takes the same error path.
     */
    private fun loginWithProvider(provider: String, token: String) {
        ApiServiceFactory().create(requireContext())
            .loginWithProvider(ProviderAuthRequest(provider, token, AppUtils.getDeviceName()))
            .enqueue(object : ApiCallback<AuthResponse>(this@AuthFragment) {

                override fun onError(error: ApiError) {
                    Snackbar
                        .make(requireView().findViewById<ConstraintLayout>(R.id.authRoot),
                            error.getMessage(requireContext()),
                            Snackbar.LENGTH_LONG)
                        .show()
                }

                override fun onSuccess(response: AuthResponse?) {
                    if (response?.isSuccessful == true) {
                        onAuthSucceeded(response, provider)
                    } else {
                        onError(ApiError(-2))
                    }
                }
            })
    }

    /**
     * Shared completion for the email, Google and Facebook logins. It logs analytics, stores the
     * session, shows the success state, then runs a repository step whose completion starts the
     * sync and closes the screen.
     */
    private fun onAuthSucceeded(response: AuthResponse, provider: String) {
        // The registration event is logged only for new users, labelled auth_register when nested
        // and auth_register_later otherwise.
        if (response.isNewUser) {
            if (hasCurrentUser) {
                Analytics.logEvent(requireContext(), "auth", AppUtils.buildBundle("register", "auth_register"))
            } else {
                Analytics.logEvent(requireContext(), "auth", AppUtils.buildBundle("register", "auth_register_later"))
            }
        }

        // The event name is sign_up or login, and the method is the provider string: "google",
        // "facebook" or "email".
        Analytics.logEvent(
            requireContext(),
            if (response.isNewUser) "sign_up" else "login",
            AppUtils.buildBundle("method", provider)
        )

        // Order matters here. setLoading(false) re-enables the form and restores the mode label,
        // and the lines below then overwrite the label with the success text and disable the form
        // again.
        setLoading(false)

        // The field shows the email the server returned, which the non-null assertion requires to
        // be present.
        requireView().findViewById<TextInputEditText>(R.id.authEmail).setText(response.email()!!)

        // The profile stores the server email and token, and the token must be non-null. From here
        // on, onLeaveScreen sees a profile and pops the screen.
        val profile = UserProfile(response.email(), response.token()!!)
        AppPrefs.setProfile(requireContext(), profile)
        AppPrefs.setTutorialFinished(requireContext())

        requireView().findViewById<Button>(R.id.authLogin)
            .backgroundTintList = ColorStateList
            .valueOf(ContextCompat.getColor(requireContext(), R.color.positive_green))
        requireView().findViewById<Button>(R.id.authLogin)
            .setText(R.string.auth_action_success)

        setFormEnabled(false)

        // The wait below is measured from this moment, so the success state stays visible for at
        // least two seconds in total.
        val startTimeMills = System.currentTimeMillis()
        // Starts the sync and keeps the success state visible for at least two seconds
        val syncFinishRun = Runnable {
            // The sync starts only while the fragment is resumed and the activity is not
            // finishing, and it is dispatched to the UI thread.
            if (isReady()) {
                val activity = activity
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread {
                        SyncService.start(activity.applicationContext)
                    }
                }
            }

            // If the repository calls back 500 ms after success, this sleeps 1500 ms. At 2500 ms
            // it does not sleep. The sleep blocks whichever thread runs the runnable.
            val elapsed = System.currentTimeMillis() - startTimeMills
            val minWaitMs = 2000L
            if (elapsed < minWaitMs) {
                Thread.sleep(minWaitMs - elapsed)
            }

            // isReady is checked again because the fragment may have been paused during the wait.
            // Only a still-resumed fragment pops itself and may show the prompt.
            if (isReady()) {
                activity?.supportFragmentManager?.popBackStack()
                maybeShowPatternPrompt()
            }
        }

        (activity as MainActivity).onAuthorized()

        // The repository call depends on isNewUser: existing users get cleanDoNotNeedSync and new
        // users get allNeedSync. Both receive syncFinishRun as their completion.
        if (!response.isNewUser) {
            Repository().cleanDoNotNeedSync(syncFinishRun)
        } else {
            Repository().allNeedSync(syncFinishRun)
        }
    }

    /**
     * Besides hiding the keyboard, this pops the back stack, so callers use it to close the
     * screen. It returns early when the fragment is not added, because requireView would throw.
     */
    private fun hideKeyboard() {
        if (!isAdded) return

        ViewHelper.hideKeyboard(requireContext(), requireView().windowToken)
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * Shows the purchase screen only when the build is not in testing mode, the fragment is
     * nested, the build is not premium and remote config lists pattern 0. It is posted with
     * runOnUiThread because syncFinishRun also calls it.
     */
    private fun maybeShowPatternPrompt() {
        if (AppPrefs.isTestingMode(requireContext())) {
            return
        }

        if (!hasCurrentUser) {
            return
        }

        if (AppPrefs.isPremiumBuild(requireContext())) {
            return
        }

        if (!RemoteConfigHelper.instance.getPremiumOfferPatterns().contains(0)) {
            return
        }

        val mainActivity = activity as? MainActivity
        mainActivity?.runOnUiThread {
            mainActivity.showPurchase(
                "from_pattern_0",
                false,
                true
            )
        }
    }

    /**
     * Same flow as loginWithEmail, only against the register endpoint. Failures clear loading and
     * show the inline error, and success continues with provider "email".
     */
    private fun registerWithEmail(email: String, password: String) {
        setLoading(true)

        ApiServiceFactory().create(requireContext())
            .register(AuthRequest(email, password, AppUtils.getDeviceName()))
            .enqueue(object : ApiCallback<AuthResponse>(this@AuthFragment) {

                override fun onError(error: ApiError) {
                    setLoading(false)
                    showError(error.getMessage(requireContext()))
                }

                override fun onSuccess(response: AuthResponse?) {
                    if (response?.isSuccessful == true) {
                        onAuthSucceeded(response, "email")
                    } else {
                        onError(ApiError(-2))
                    }
                }
            })
    }

    /**
     * Shows loading, then posts the credentials with the device name. An unsuccessful or null
     * response becomes ApiError(-2) and is shown inline.
     */
    private fun loginWithEmail(email: String, password: String) {
        setLoading(true)

        ApiServiceFactory().create(requireContext())
            .login(AuthRequest(email, password, AppUtils.getDeviceName()))
            .enqueue(object : ApiCallback<AuthResponse>(this@AuthFragment) {

                override fun onError(error: ApiError) {
                    setLoading(false)
                    showError(error.getMessage(requireContext()))
                }

                override fun onSuccess(response: AuthResponse?) {
                    if (response?.isSuccessful == true) {
                        onAuthSucceeded(response, "email")
                    } else {
                        onError(ApiError(-2))
                    }
                }
            })
    }

    @Suppress("SameParameterValue")
    private fun recoverPassword(email: String, password: String?, resetToken: String?) {
        setLoading(true)

        ApiServiceFactory().create(requireContext())
            .recover(AuthRequest(email, password, resetToken = resetToken))
            .enqueue(object : ApiCallback<ApiResponse>(this@AuthFragment) {
                override fun onSuccess(response: ApiResponse?) {
                    setLoading(false)
                    if (mode == Mode.Recover) {
                        setMode(Mode.RecoverConfirm)
                    } else if (mode == Mode.RecoverConfirm) {
                        Snackbar
                            .make(requireView().findViewById<ConstraintLayout>(R.id.authRoot),
                                R.string.auth_message_password_changed, Snackbar.LENGTH_LONG)
                            .show()
                        setMode(Mode.Login)
                    }
                }

                // A failed confirmation drops back to Recover so a new code can be requested. The
                // error text is set after setMode because setMode calls showError(null), which
                // would hide it.
                override fun onError(error: ApiError) {
                    setLoading(false)

                    if (mode == Mode.RecoverConfirm) {
                        setMode(Mode.Recover)

                        requireView().findViewById<TextView>(R.id.auth_error).visibility = VISIBLE
                        requireView().findViewById<TextView>(R.id.auth_error).text =
                            error.getMessage(requireContext())
                    } else {
                        showError(error.getMessage(requireContext()))
                    }
                }
            })
    }

    /**
     * Toggles the email, password, code, submit and mode links, and the skip button's
     * clickability. The provider buttons are set unclickable for either argument.
     */
    private fun setFormEnabled(enabled: Boolean) {
        requireView().let {
            it.findViewById<TextInputEditText>(R.id.authEmail).isEnabled = enabled
            it.findViewById<TextInputEditText>(R.id.authPassword).isEnabled = enabled
            it.findViewById<Button>(R.id.authLogin).isEnabled = enabled
            it.findViewById<TextInputEditText>(R.id.authCode).isEnabled = enabled
            it.findViewById<Button>(R.id.authGoogle).isClickable = false
            it.findViewById<Button>(R.id.authFacebook).isClickable = false
            it.findViewById<Button>(R.id.authSkip).isClickable = enabled
            it.findViewById<TextView>(R.id.authRegister).isEnabled = enabled
            it.findViewById<TextView>(R.id.authRecover).isEnabled = enabled
        }
    }

    /**
     * While loading, the progress bar shows, the form is disabled and the submit label is emptied.
     * Afterwards the label is rebuilt from the current mode.
     */
    private fun setLoading(isLoading: Boolean) {

        requireView().findViewById<ProgressBar>(R.id.authProgress).visibility =
            if (isLoading) VISIBLE else GONE

        setFormEnabled(!isLoading)

        if (isLoading) {
            requireView().findViewById<Button>(R.id.authLogin).text = ""
        } else {
            updateButtonText()
        }
    }

    /**
     * Password and code are cleared only when entering or leaving RecoverConfirm. For example,
     * Recover to RecoverConfirm clears them, while Login to Register keeps the typed password.
     * Email editing is locked in RecoverConfirm so the address from the Recover step is resent
     * with the code.
     */
    private fun setMode(mode: Mode) {
        if (this.mode == mode) return

        val shouldClearPassword = this.mode == Mode.RecoverConfirm || mode == Mode.RecoverConfirm

        this.mode = mode

        if (shouldClearPassword) {
            requireView().findViewById<TextInputEditText>(R.id.authPassword).setText("")
            requireView().findViewById<TextInputEditText>(R.id.authCode).setText("")
        }
        showError(null)

        requireView().findViewById<TextInputEditText>(R.id.authEmail).isEnabled =
            mode != Mode.RecoverConfirm

        updateGroupVisibility()

        requireView().findViewById<TextInputLayout>(R.id.authPasswordLayout).hint =
            getString(if (mode == Mode.RecoverConfirm) R.string.auth_password_new else R.string.auth_password)

        updateBackButton()
        updateButtonText()
        updatePrivacyMessage()

        val constraintsAfter = ConstraintSet()

        val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.authContainer)

        constraintsAfter.clone(constraintLayout)

        val constraints = ConstraintSet()

        // The target mode's layout resource supplies the constraints. The delayed transition must
        // begin on the root before applyTo, or the change jumps instead of animating.
        val actionsViewId = when(mode) {
            Mode.Login -> R.layout.view_auth_login
            Mode.Register -> R.layout.view_auth_register_constraint
            Mode.Recover -> R.layout.view_auth_recover_constraint
            Mode.RecoverConfirm -> R.layout.view_auth_recover_confirm_constraint
        }

        constraints.clone(requireContext(), actionsViewId)

        TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.authRoot))

        constraints.applyTo(constraintLayout)
    }

    /**
     * Safe calls let the keyboard listener call this after the view is gone. The social group
     * shows only in Login with the keyboard closed.
     */
    private fun updateGroupVisibility() {
        val group = view?.findViewById<Group>(R.id.authSocialGroup)
        if (group != null) {
            group.visibility = if (mode == Mode.Login && !keyboardVisible) {
                VISIBLE
            } else {
                GONE
            }
        }
    }

    /**
     * Maps the mode to its submit label. setLoading and setMode call it to restore the text after
     * changes.
     */
    private fun updateButtonText() {
        val actionText = requireView().findViewById<Button>(R.id.authLogin)

        val text = when(mode) {
            Mode.Login -> R.string.auth_button_login
            Mode.Register -> R.string.auth_button_register
            Mode.Recover -> R.string.auth_button_recover
            Mode.RecoverConfirm -> R.string.auth_button_recover_confirm
        }

        actionText.text = getString(text)
    }

    /**
     * The privacy message fades in for Login and Register and out for both recover modes.
     */
    private fun updatePrivacyMessage() {
        val isVisible = mode != Mode.Recover && mode != Mode.RecoverConfirm
        animateVisibility(isVisible, requireView().findViewById(R.id.authPrivacyMessage))
    }

    /**
     * Nested in Login, the arrow is hidden because back is left to the host. In any other mode, or
     * when not nested, it shows, for example nested in Register.
     */
    private fun updateBackButton() {
        val isVisible = !hasCurrentUser || mode != Mode.Login
        animateVisibility(isVisible, requireView().findViewById(R.id.authBack))
    }

    /**
     * Null hides the error at once. A message is shown through a ConstraintSet cloned from the
     * container's current state, so only auth_error's visibility changes, with an animated
     * transition.
     */
    private fun showError(message: String?) {
        requireView().let {
            if (message == null) {
                it.findViewById<TextView>(R.id.auth_error).visibility = GONE
            } else {
                TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.authContainer))

                val errorSet = ConstraintSet()

                val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.authContainer)

                errorSet.clone(constraintLayout)

                errorSet.setVisibility(R.id.auth_error, VISIBLE)
                requireView().findViewById<TextView>(R.id.auth_error).text = message

                errorSet.applyTo(constraintLayout)
            }
        }
    }

    /**
     * Used by syncFinishRun to skip starting the sync and closing the screen when the fragment is
     * not added or not resumed.
     */
    override fun isReady(): Boolean {
        return isAdded && isResumed
    }

    /**
     * Saves the activity's soft input mode, then switches to adjust-pan while this fragment
     * exists. onDestroy restores the saved value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        previousSoftInputMode = activity?.window?.let { WindowUtils.getSoftInputMode(it) }

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Restores the mode saved in onCreate, if any, when an activity is still attached.
     */
    override fun onDestroy() {
        super.onDestroy()

        previousSoftInputMode?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }

    /**
     * Returns true when the press is consumed. A non-Login mode returns to Login, and Login when
     * not nested closes the screen through hideKeyboard. Only nested Login returns false so the
     * host can handle it.
     */
    override fun onBackPressed(): Boolean {
        if (mode != Mode.Login) {
            setMode(Mode.Login)
        } else if (!hasCurrentUser) {
            hideKeyboard()
        } else {
            return false
        }

        return true
    }

    /**
     * Closes the screen only if a profile is already stored, for example after onAuthSucceeded
     * saved one.
     */
    override fun onLeaveScreen() {
        val profile = AppPrefs.hasProfile(requireContext())
        if (profile) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    private fun submitForm() {
        showError(null)
        requireView().findViewById<TextInputEditText>(R.id.authEmail).error = null
        requireView().findViewById<TextInputEditText>(R.id.authPassword).error = null

        var isValid = true

        val email = requireView().findViewById<TextInputEditText>(R.id.authEmail).text.toString().lowercase()

        if (!AppUtils.isValidEmail(email)) {
            isValid = false
            requireView().findViewById<TextInputEditText>(R.id.authEmail).error = getString(R.string.error_auth_invalid_email)
        }

        if (isValid) {
            when (mode) {
                Mode.Login -> {
                    val password = getPasswordInput()
                    if (password != null) {
                        loginWithEmail(email, password)
                    }
                }
                Mode.Register -> {
                    val password = getPasswordInput()
                    if (password != null) {
                        registerWithEmail(email, password)
                    }
                }
                Mode.Recover -> {
                    recoverPassword(email, null, null)
                }
                Mode.RecoverConfirm -> {
                    val password = getPasswordInput()
                    if (password != null) {
                        val confirmCode = getConfirmInput()
                        if (confirmCode != null) {
                            recoverPassword(email, password, confirmCode)
                        }
                    }
                }
            }
        }
    }

    /**
     * Blank input, including whitespace only, sets the field error and returns null. Otherwise the
     * text is returned untrimmed.
     */
    private fun getConfirmInput(): String? {
        val view = requireView().findViewById<TextInputEditText>(R.id.authCode)
        val input = view.text.toString()

        return if (input.isBlank()) {
            view.error = getString(R.string.error_cannot_be_empty)
            null
        } else {
            input
        }
    }

    /**
     * AppUtils.isPasswordValid decides the rule. On failure the field shows the too-short message
     * and null is returned. Otherwise the text is returned untrimmed.
     */
    private fun getPasswordInput(): String? {
        val password = requireView().findViewById<TextInputEditText>(R.id.authPassword)
        val value = password.text.toString()

        return if (!AppUtils.isPasswordValid(value)) {
            password.error = getString(R.string.api_error_password_too_short)
            null
        } else {
            value
        }
    }
}
