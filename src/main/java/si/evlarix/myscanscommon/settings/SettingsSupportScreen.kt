/*
 * Builds the support section of settings: four rows for feedback, rating, the introduction video
 * and subscription management. Each row gets its title and icon once at construction, and a tap is
 * passed on to an external Listener set through setSettingsSupportScreenListener. The subscription
 * row, together with its separator, can be hidden or shown from outside.
 */
package si.evlarix.myscanscommon.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import databinding.SettingsSupportScreenBinding
import resources.DrawableRes
import resources.StringRes

class SettingsSupportScreen(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Receives one callback per row tap, and the view itself performs no action for them.
     */
    interface Listener {
        fun onContact()
        fun onRate()
        fun onIntroductionVideo()
        fun onManageSubscription()
    }

    /**
     * While this is null, row taps do nothing, and it can be replaced or cleared at any time.
     */
    private var listener: Listener? = null

    private lateinit var binding: SettingsSupportScreenBinding

    /**
     * Passing false uses GONE rather than INVISIBLE, so the row and its separator take no space
     * and the layout closes the gap.
     */
    fun setManageSubscriptionVisibility(visibility: Boolean) {
        if (visibility) {
            binding.manageSubscriptionSeparator.visibility = VISIBLE
            binding.itemManageSubscription.visibility = VISIBLE
        } else {
            binding.manageSubscriptionSeparator.visibility = GONE
            binding.itemManageSubscription.visibility = GONE
        }
    }

    fun setSettingsSupportScreenListener(listener: Listener?) {
        this.listener = listener
    }

    init {
        binding = SettingsSupportScreenBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))


        // Send feedback
        binding.itemContact.bind(
            getContext().getString(StringRes.Send_feedback),
            DrawableRes.ic_mail_32
        )

        // Rate app
        binding.itemRate.bind(
            String.format(getContext().getString(StringRes.Rate___), getContext().getString(
                StringRes.app_name
            )),
            DrawableRes.ic_star_32
        )

        // Introduction video
        binding.itemIntroductionVideo.bind(
            String.format(
                getContext().getString(StringRes.Introduction_to___),
                getContext().getString(StringRes.app_name)
            ),
            DrawableRes.ic_intro_video_32
        )

        // Manage subscription
        binding.itemManageSubscription.bind(
            getContext().getString(StringRes.Manage_Subscriptions),
            DrawableRes.ic_manage_subscriptions_32
        )

        // Contact us
        binding.itemContact.setOnClickListener(OnClickListener { v: View? -> if (listener != null) listener!!.onContact() })

        // Rate app
        binding.itemRate.setOnClickListener(OnClickListener { v: View? -> if (listener != null) listener!!.onRate() })


        // Introduction video
        binding.itemIntroductionVideo.setOnClickListener(OnClickListener { v: View? -> if (listener != null) listener!!.onIntroductionVideo() })

        // Manage subscription
        binding.itemManageSubscription.setOnClickListener(OnClickListener { v: View? ->
            if (listener != null)
                listener!!.onManageSubscription()
        })
    }

    companion object {
        private val TAG = SettingsSupportScreen::class.java.simpleName
    }
}
