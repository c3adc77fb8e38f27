/*
 * Lets a user sign in to a cloud account or create one, sliding between a sign-in panel and a
 * create-account panel inside the same screen. onCreate hands the purchase token and subscription
 * id extras to the view model, then setupInitialState waits on isNewUser to pick which panel
 * slides in first. Creating an account validates the passwords locally, calls createAccount, and
 * then signs in with the same credentials. A successful sign-in finishes with result code 101 and
 * a successful creation with 102, while the toolbar arrow and back press finish without setting a
 * result.
 */
package si.evlarix.filemanagerv2.ui.cloud

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import analytics.Analytics
import databinding.ActivityCloudLoginBinding
import res.R
import theme.ThemeColors
import viewmodel.CloudViewModel

class CloudLoginActivity : AppCompatActivity() {


    companion object {
        private val simpleClassName: String = CloudLoginActivity::class.java.simpleName
    }

    /**
     * Obtained through viewModels(), so the same instance is kept across configuration changes for
     * this activity.
     */
    private val viewModel : CloudViewModel by viewModels()
    /**
     * Assigned in onCreate. Any method that touches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding:  ActivityCloudLoginBinding

    /**
     * Both panels start hidden behind the initial spinner until isNewUser emits. Every later
     * emission runs the panel switch again. For a new user transitionProgress is made visible and
     * nothing here hides it again.
     */
    private fun setupInitialState() {
        binding.initialProgress.visibility = View.VISIBLE
        hideCreateAccountLayout()
        hideSignInLayout()

        viewModel.isNewUser().observe(this) {
            val isNewUser = it
            if (isNewUser) {
                binding.initialProgress.visibility = View.GONE
                binding.transitionProgress.visibility = View.VISIBLE
                onClickShowCreateAccountScreen(null)
            } else {
                binding.initialProgress.visibility = View.GONE
                binding.transitionProgress.visibility = View.GONE
                goBackOnSignInLayout(null)
            }
        }
    }

    private fun showCreateAccountLayout() {
        binding.createAccountLayout.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps the panel measured, so its width stays usable as a slide
     * offset in the animations.
     */
    private fun hideCreateAccountLayout() {
        binding.createAccountLayout.visibility = View.INVISIBLE
    }

    private fun showCreateAccountLayoutDone() {
        binding.createAccountLayout.visibility = View.VISIBLE
    }

    private fun hideSignInLayout() {
        binding.signInLayout.visibility = View.INVISIBLE
    }

    private fun showSignInLayout() {
        binding.signInLayout.visibility = View.VISIBLE
    }

    private fun showSignInLayoutDone() {
        binding.signInLayout.visibility = View.VISIBLE
    }

    /**
     * Returns a message to show, or null when both checks pass. Length is checked first, so a
     * 3-character password that also mismatches reports only the length error.
     */
    private fun validatePasswords(): String? {

        if (binding.createPassword.text.toString().length < 5) {
            return getString(R.string.Password_must_be_at_least_5_characters_long)
        }
        
       val s1 =  binding.createPassword.text.toString()
       val s2 =  binding.createConfirmPassword.text.toString()
        if ( s1 != s2) {
            return getString(R.string.Passwords_did_not_match__Try_again_)
        }
        return null
    }

    /**
     * Puts the sign-in panel one panel-width left of the container, then slides it to the
     * container's left edge while fading it in. For example, with width 300 and container left 16
     * it starts at -284 and ends at 16. The create panel meanwhile slides right by its own width
     * and fades out.
     */
    fun goBackOnSignInLayout(view: View?) {

        binding.signInLayout.x = (-binding.signInLayout.width + binding.layoutContainer.left).toFloat()

        binding.signInLayout.animate()
            .alpha(1.0f)
            .x(binding.layoutContainer.left.toFloat())
            .setDuration(300L)
            .withStartAction {
                showSignInLayout()
            }
            .withEndAction {
                showSignInLayoutDone()
            }

        binding.signInUsername.isEnabled = true
        binding.signInPassword.isEnabled = true

        binding.createAccountLayout.animate()
            .alpha(0.0f)
            .x(binding.createAccountLayout.width.toFloat())
            .setDuration(300L)
            .withEndAction {
                hideCreateAccountLayout()
            }

        // Disables the hidden create fields so they cannot take input while off-screen, mirroring
        // the enable step above.
        binding.createUsername.isEnabled = false
        binding.createPassword.isEnabled = false
        binding.createConfirmPassword.isEnabled = false
        // Rebinds the arrow for the sign-in panel, replacing the listener set by whichever panel
        // showed before.
        binding.toolbar.setNavigationOnClickListener {
            onSignInBackClick()
        }
    }

    fun onClickCreateNewAccount(view: View) {
        // A visible createProgress marks a request in flight, so repeated taps return here.
        if (binding.createProgress.visibility == View.VISIBLE) {
            return
        }
        var s = validatePasswords()
        if (s != null) {
            Toast.makeText(applicationContext, s, Toast.LENGTH_LONG).show()
            return
        }

        // Shown before the request starts, so a second tap during the request hits the guard
        // above.
        binding.createProgress.visibility = View.VISIBLE
        val username = binding.createUsername.text.toString()
        val password = binding.createPassword.text.toString()
        viewModel.createAccount(username, password).observe(this) { result ->
            if (result.isSuccess()) {
                // Sign in only when the account was created or already exists
                if (result.data()?.accountCreated() != true && result.data()?.accountExists() != true) {
                    // The call succeeded but reported neither a new nor an existing account, so
                    // the spinner is hidden and no sign-in is attempted.
                    binding.createProgress.visibility = View.GONE
                    Toast.makeText(applicationContext, getString(R.string.Login_Failed_), Toast.LENGTH_LONG).show()
                    return@observe
                }
                // Signs in with the same credentials. The spinner stays visible until this second
                // result arrives.
                viewModel.signIn(username, password).observe(this) { loginResult ->
                    binding.createProgress.visibility = View.GONE
                    if (loginResult.isSuccess()) {
                        Analytics.sharedStats.tracker()
                            .logEvent("cloudNewAccount")
                        Analytics.sharedStats.tracker()
                            .setProperty("cloud", "created")
                        // 102 tells the caller an account was created, as distinct from 101 for a
                        // plain sign-in.
                        setResult(102)
                        finish()
                    } else {
                        // When createAccount said the account already exists and sign-in then
                        // failed, the user is pointed to signing in instead of being shown the
                        // server error.
                        if (result.data()?.accountExists() == true) {
                            Toast
                                .makeText(
                                    applicationContext,
                                    getString(R.string.Account_already_exists__Please_sign_in),
                                    Toast.LENGTH_LONG
                                )
                                .show()
                        } else {
                            Toast.makeText(
                                applicationContext,
                                "${getString(R.string.Login_Failed_)}  ${loginResult.error()?.message()}",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            } else {
                binding.createProgress.visibility = View.GONE
                val s = "${getString(R.string.Login_Failed_)}  ${result.error()?.message()}"
                Toast.makeText(applicationContext, s, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Mirror of goBackOnSignInLayout. The create panel starts just right of the sign-in panel and
     * slides to the container's left edge, while the sign-in panel slides fully off to the left.
     * For example, with width 300 and container left 16 it goes from 316 to 16, and sign-in moves
     * to -300.
     */
    fun onClickShowCreateAccountScreen(view: View?) {

        binding.signInUsername.isEnabled = false
        binding.signInPassword.isEnabled = false
        binding.createUsername.isEnabled = true
        binding.createPassword.isEnabled = true
        binding.createConfirmPassword.isEnabled = true

        binding.createAccountLayout.x = (binding.signInLayout.width + binding.layoutContainer.left).toFloat()

        binding.signInLayout.animate()
            .alpha(0.0f)
            .x((-binding.signInLayout.width).toFloat())
            .setDuration(300L)
            .withEndAction {
                hideSignInLayout()
            }

        binding.createAccountLayout.animate()
            .alpha(1.0f)
            .x(binding.layoutContainer.left.toFloat())
            .setDuration(300L)
            .withStartAction {
                showCreateAccountLayout()
            }
            .withEndAction {
                showCreateAccountLayoutDone()
            }

        // Swaps the arrow handler to the create-panel version. Both handlers currently just
        // finish.
        binding.toolbar.setNavigationOnClickListener {
            onCreateAccountBackClick()
        }
    }

    private fun onSignInBackClick() {
        finish()
    }

    private fun onCreateAccountBackClick() {
        finish()
    }

    fun onClickSignIn(view: View) {
        // Same busy guard as account creation, using signInProgress.
        if (binding.signInProgress.visibility == View.VISIBLE) {
            return
        }
        binding.signInProgress.visibility = View.VISIBLE

        val username =  binding.signInUsername.text.toString()
        val password = binding.signInPassword.text.toString()
        viewModel.signIn(username, password).observe(this) { result ->
            binding.signInProgress.visibility = View.GONE
            val isSuccess = result.isSuccess()
            if (isSuccess) {
                Analytics.sharedStats.tracker()
                    .logEvent("cloudSignIn")
                // 101 tells the caller that an existing account signed in.
                setResult(101)
                finish()
            } else {
                var s = "${getString(R.string.Login_Failed_)} " + " ${result.error()?.message()}"
                Toast.makeText(applicationContext, s, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun onToolbarBackClick() {
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recreates only when the theme flag reports a change. Otherwise the current panel and
        // field contents are kept. A recreate runs onCreate again, including setupInitialState.
        if (Analytics.sharedStats.isThemeChanged()) {
            recreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so the theme is in place before any view is inflated.
        Analytics.sharedStats.applyTheme(this)
        super.onCreate(savedInstanceState)

        // Missing extras pass null through to the view model.
        viewModel.setPurchaseToken(intent.extras?.getString("purchaseToken"))
        viewModel.setSubscriptionId(intent.extras?.getString("subscriptionId"))

        binding =  ActivityCloudLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val upArrow = ContextCompat.getDrawable(
            this,
            R.drawable.baseline_arrow_back_white_24
        )
        // mutate gives this screen its own drawable state, so the tint does not spread to other
        // users of the same resource. The !! throws if the drawable cannot be loaded.
        val mutated: Drawable = upArrow!!.mutate()
        mutated.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            ThemeColors.resolveColor(
                this,
                R.attr.cloud_back_icon_color
            ), BlendModeCompat.SRC_IN
        )
        binding.toolbar.navigationIcon = mutated
        // Initial arrow handler. Each panel transition later replaces it with its own listener.
        binding.toolbar.setNavigationOnClickListener {
            onToolbarBackClick()
        }

        setupInitialState()
    }

    /**
     * Finishes directly from either panel rather than stepping back from the create panel to
     * sign-in.
     */
    override fun onBackPressed() {
        finish()
    }
}
