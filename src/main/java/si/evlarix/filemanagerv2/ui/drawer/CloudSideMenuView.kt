/*
 * Shows a drawer header with two layouts: a logged-in one (title, subtitle and an extra view) and
 * a logged-out one. Taps on the whole header go to a listener as a login or logout request. The
 * loggedIn flag is the one state that both the click handler and updateLayout read, so
 * setLoggedInLayout decides which request a tap sends. Header text and the user picture are set
 * separately, except that switching to logged out resets the picture to the tinted placeholder.
 */
package si.evlarix.filemanagerv2.ui.drawer

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import utils.ThemeUtils
import databinding.CloudSideMenuBinding
import res.AttrRes
import res.DrawableIds

@Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanBePrivate")
class CloudSideMenuView(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs){

    /**
     * Inflated with attachToParent true, so the layout's views become children of this FrameLayout
     * during construction.
     */
    private val binding = CloudSideMenuBinding.inflate(LayoutInflater.from(context),this,true)
    private var drawerListener: DrawerHeaderListener? = null
    private var loggedIn = false

    init {
        layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The click target is the whole view, not a single button; with no listener set, a tap
        // does nothing.
        setOnClickListener(this::onHeaderClick)

        updateLayout()
    }

    private fun onHeaderClick(v: View){
        if(loggedIn)
            drawerListener?.onLogoutClicked()
        else
            drawerListener?.onLoginClicked()
    }

    /**
     * INVISIBLE keeps each hidden view's space in the layout.
     */
    private fun updateLayout(){
        if(loggedIn){
            binding.subtitleText.visibility = View.VISIBLE
            binding.loggedInExtraView.visibility = View.VISIBLE
            binding.titleText.visibility = View.VISIBLE
            binding.loggedOutTitleView.visibility = View.INVISIBLE
            binding.loggedOutSubtitleView.visibility = View.INVISIBLE
        }
        else{
            binding.subtitleText.visibility = View.INVISIBLE
            binding.loggedInExtraView.visibility = View.INVISIBLE
            binding.titleText.visibility = View.INVISIBLE
            binding.loggedOutTitleView.visibility = View.VISIBLE
            binding.loggedOutSubtitleView.visibility = View.VISIBLE
            binding.userImage.setImageResource(DrawableIds.ic_cloud_person)
            binding.userImage.imageTintList = ColorStateList.valueOf(ThemeUtils.getAttributeColor(context, AttrRes.drawer_user_image_icon_color))
        }
    }

    fun setHeaderText(title: String, subtitle: String){
        binding.titleText.text = title
        binding.subtitleText.text = subtitle
    }

    fun setLoggedInLayout(loggedIn: Boolean){
        this.loggedIn = loggedIn

        updateLayout()
    }

    fun setUserPicture(picture: Bitmap?){
        if(picture != null){
            binding.userImage.setImageBitmap(picture)
            // Clearing the tint shows the photo in its own colours; the null branch restores the
            // same icon and tint that the logged-out layout uses.
            binding.userImage.imageTintList = null
        }
        else{
            binding.userImage.setImageResource(DrawableIds.ic_cloud_person)
            binding.userImage.imageTintList = ColorStateList.valueOf(ThemeUtils.getAttributeColor(context, AttrRes.drawer_user_image_icon_color))
        }
    }

    fun setDrawerHeaderViewListener(drawerHeaderViewListener: DrawerHeaderListener?){
        this.drawerListener = drawerHeaderViewListener
    }

    interface DrawerHeaderListener{
        fun onLoginClicked()
        fun onLogoutClicked()
    }
}
