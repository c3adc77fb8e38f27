/*
 * A full-screen overlay that slides up a bottom panel showing one cloud item's download link or
 * receive link, and lets the user create, remove, delete, share or send it. setDataAndShow stores
 * the item, starts loadLinks and shows the panel once it has been laid out. The loaded result
 * fills downloadLink and receiveLink, and updateUi picks one of them through isDownloadMode and
 * slides the panel to fit either the link layout or the empty layout. The isAnimating flag is
 * shared by show, hide and the slide animations, so a show or hide call made while another is
 * running is ignored. Create, delete and list requests go through the activity-scoped view model,
 * while share and send go to the registered listener and then hide the overlay.
 */
package si.evlarix.filemanagerv2.ui.cloud.links

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import bc.ApiResult
import bc.CloudLink
import fd.CloudLinksViewModel
import lc.CloudLinksBinding
import r3.ViewTransition
import vc.ShareDialogs
import yb.DrawableIds
import yb.StringIds

/**
 * The context must be an AppCompatActivity, because it is cast for the view model and is also used
 * as the LifecycleOwner for every observed request.
 */
class CloudLinksView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {
    /**
     * Both methods receive the displayed link's url, its password as the fragment argument, and
     * whether it is a download link.
     */
    interface CloudLinksListener {
        fun onShareLink(url: String, fragment: String?, isDownload: Boolean)
        fun onSendLink(url: String, fragment: String?, isDownload: Boolean)
    }

    companion object {
        private val TAG = CloudLinksView::class.java.simpleName
        private val DURATION_FADE = 300L
        private val DURATION_SLIDE = 300L
    }

    /**
     * The view model is scoped to the hosting activity, so other viewModels() calls for this type
     * in that activity get the same instance.
     */
    private val viewModel: CloudLinksViewModel by (context as AppCompatActivity).viewModels()
    private lateinit var binding: CloudLinksBinding

    private var isAnimating = false
    /**
     * Set at the start of show and hide rather than when their animations end.
     */
    private var isShown = false
    private var fileItem: dc.FileItem? = null
    private var isLoading = false
    /**
     * The item whose links request is pending, compared by identity when the result arrives.
     */
    private var loadingItem: dc.FileItem? = null
    private var receiveLink: CloudLink? = null
    private var downloadLink: CloudLink? = null
    private var listener:  CloudLinksListener? = null

    init {
        binding = CloudLinksBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // A clickable panel consumes its own taps, so they do not reach the overlay's click
        // listener, which hides the view.
        binding.mainLayout.isClickable = true
        binding.tabLayout.addOnTabSelectedListener(CloudLinksTabListener(this))

        binding.closeButton.setOnClickListener {
            hide()
        }

        binding.createLinkButton.setOnClickListener {
            // The spinner's visibility serves as the in-flight flag, so repeated taps do not start
            // a second create request.
            if (binding.createLinkProgress.visibility == View.VISIBLE) return@setOnClickListener

            fileItem?.let { it ->
                binding.createLinkProgress.visibility = View.VISIBLE
                // The mode is captured at tap time, so the callback knows which kind of link was
                // requested even if the tab changes before the result arrives.
                val isDownload = isDownloadMode()
                viewModel.createLink(it.id, isDownload)
                    .observe(context as LifecycleOwner, ShareLinkCallback(this, isDownload)::invoke)
            }

        }

        binding.removeLinkButton.setOnClickListener {
            if (binding.removeLinkProgress.visibility == View.VISIBLE) return@setOnClickListener

            fileItem?.let { it ->
                getDisplayedLink()?.let { cloudLink ->
                    val message = if (cloudLink.isDownload)  StringIds._REMOVE_DOWNLOAD_LINK_ else StringIds._REMOVE_RECEIVE_LINK_
                    // Removal only starts from the confirm callback, which receives this view, the
                    // item and the link.
                    ShareDialogs.showConfirmDialog(
                        context =  context,
                        title =  this.resources.getString(StringIds.Remove_link),
                        message = this.resources.getString(message),
                        okClick = RemoveLinkCallback(this, it, cloudLink),
                        cancelClick = null
                    )
                }
            }
        }

        binding.deleteLinkButton.setOnClickListener {
            if (binding.deleteLinkProgress.visibility == View.VISIBLE) return@setOnClickListener

            fileItem?.let { it ->
                getDisplayedLink()?.let { it1 ->
                    binding.deleteLinkProgress.visibility = View.VISIBLE
                    viewModel.deleteLink(it.id, it1)
                        .observe(context as LifecycleOwner, DeleteLinkCallback(this, it1)::invoke)
                }
            }
        }

        binding.sendLinkButton.setOnClickListener {
            // The overlay hides even when no link is displayed, and the listener is then not
            // called.
            getDisplayedLink()?.let { link ->
                listener?.onSendLink(link.url, link.password, link.isDownload)
            }
            hide()
        }

        binding.shareLinkButton.setOnClickListener {
            getDisplayedLink()?.let { link ->
                listener?.onShareLink(link.url, link.password, link.isDownload)
            }
            hide()
        }

        // A tap on the dimmed area outside the panel closes the overlay.
        setOnClickListener {
            hide()
        }
    }

    private fun showLinkLayout() {
        binding.linkLayout.visibility = View.VISIBLE
        binding.emptyLayout.visibility = View.INVISIBLE


        // The panel's bottom is aligned with the view's bottom. For example, a height of 2000 and
        // a panel of 600 give y = 1400.
        ViewTransition
            .animate(binding.mainLayout)
            .moveToY( (height - binding.mainLayout.height ))
            .duration(DURATION_SLIDE)
            .onEnd {
                isAnimating = false
            }
            .start()
    }

    private fun showEmptyLayout() {
        binding.linkLayout.visibility = View.INVISIBLE
        binding.emptyLayout.visibility = View.VISIBLE

        ViewTransition
            .animate(binding.mainLayout)
            .moveToY( (height - (binding.mainLayout.height - (binding.linkLayout.height - binding.emptyLayout.height)) ))
            .duration(DURATION_SLIDE)
            .onEnd {
                isAnimating = false
            }
            .start()
    }


    private fun loadLinks() {
        // A second request for the same item while one is pending is ignored; the links cleared
        // below stay null until that pending result arrives.
        if (isLoading && loadingItem === fileItem) return

        // With no item set, nothing is requested. Otherwise the old links are cleared so the
        // previous item's links are never shown for the new one.
        fileItem?.let { it ->
            isLoading = true
            loadingItem = it
            downloadLink = null
            receiveLink = null
            viewModel.getLinks(it.id).observe(context as LifecycleOwner, { result: ApiResult<List<CloudLink>> ->
                // A result for an item that is no longer the one being loaded is dropped.
                if (it !== loadingItem) return@observe
                if (result.isSuccess) {
                    result.data?.let { linkList ->
                        Log.e(TAG, "got links $linkList")
                        // If several links of the same kind arrive, the last one in the list is
                        // kept.
                        for (link in linkList) {
                            if (link.isDownload) {
                                downloadLink = link
                            } else {
                                receiveLink = link
                            }
                        }
                    }
                } else {
                    // On failure the overlay hides, but loading still ends and the UI is refreshed
                    // below.
                    hide()
                }
                isLoading = false
                updateUi()
            })
        }
    }

    /**
     * Does nothing until an item is set. While loading, only the spinner is visible.
     */
    private fun updateUi() {
        if (fileItem != null) {
            if (isLoading) {
                binding.linkLayout.visibility = View.INVISIBLE
                binding.emptyLayout.visibility = View.INVISIBLE
                binding.loadingProgress.visibility = View.VISIBLE
            } else {
                binding.loadingProgress.visibility = View.GONE
                if (isDownloadMode()) {
                    binding.createLinkButton.text = resources.getString(StringIds.Create_Download_link)
                    binding.emptyDescriptionText.text = resources.getString(StringIds.Download_links_allow_others_to_download_this_file_or_folder_)
                    binding.linkDescriptionText.text = resources.getString(StringIds.Download_links_allow_others_to_download_this_file_or_folder_)

                } else {
                    binding.createLinkButton.text = resources.getString(StringIds.Create_Receive_link)
                    binding.emptyDescriptionText.text = resources.getString(StringIds.Receive_links_allow_others_to_upload_files_to_this_folder_)
                    binding.linkDescriptionText.text = resources.getString(StringIds.Receive_links_allow_others_to_upload_files_to_this_folder_)
                }

                // The panel shows the link layout if a link exists for the current mode, and the
                // empty layout with the create button otherwise.
                getDisplayedLink()?.let { link ->
                    showLinkLayout()
                    setLinkDataToLayout(link)
                } ?: showEmptyLayout()
            }

        }
    }

    private fun getDisplayedLink(): CloudLink? {
        return if (isDownloadMode()) {
            downloadLink
        } else {
            receiveLink
        }
    }

    private fun setLinkDataToLayout(link: CloudLink) {
        binding.linkUrlText.text = link.url
        // A non-null password marks the link as protected and is shown as plain text.
        link.password?.let {
            binding.linkStatusText.text = resources.getString(StringIds.Link_is_protected)
            binding.linkLockIcon.setImageResource(DrawableIds.ic_cloud_link_locked)
            binding.passwordText.visibility = View.VISIBLE
            binding.passwordText.text = it
        } ?: run {
            binding.linkStatusText.text = resources.getString(StringIds.Link_is_public)
            binding.linkLockIcon.setImageResource(DrawableIds.ic_cloud_link_unlocked)
            binding.passwordText.visibility = View.INVISIBLE
            binding.passwordText.text = ""
        }
    }

    /**
     * Fades the whole overlay out and slides the panel below the bottom edge. Only the slide
     * clears isAnimating, and the overlay becomes INVISIBLE once the fade ends.
     */
    fun hide() {

        if (isAnimating) return
        isAnimating = true
        isShown = false
        animate()
            .alpha(0f)
            .setDuration(DURATION_FADE)
            .withEndAction {
                this.visibility = View.INVISIBLE
            }
        binding.mainLayout
            .animate()
            .y(this.height.toFloat())
            .setDuration(DURATION_FADE)
            .withEndAction {
                isAnimating = false
            }
    }

    /**
     * Places the panel just below the bottom edge, then slides it up until it is flush with the
     * bottom. This needs real measured heights, which is why setDataAndShow waits for layout.
     */
    fun show() {
        if (isAnimating) return
        isAnimating = true
        isShown = true
        visibility = View.VISIBLE
        alpha = 0f
        animate()
            .alpha(1f)
            .setDuration(DURATION_FADE)

        binding.mainLayout.y = this.height.toFloat()

        binding.mainLayout
            .animate()
            .y((this.height - binding.mainLayout.height).toFloat())
            .setDuration(DURATION_FADE)
            .withEndAction {
                isAnimating = false
            }

    }

    fun setDataAndShow(fi: dc.FileItem) {
        this.fileItem = fi
        // Files have no tab bar and are forced to the first tab, so isDownloadMode is true and
        // only download links apply. Folders can switch to receive links.
        if (fi.isFolder) {
            binding.tabLayout.visibility = View.VISIBLE
        } else {
            binding.tabLayout.visibility = View.GONE
            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(0))
        }
        loadLinks()
        // If the panel has not been laid out yet, or a layout is pending, showing is deferred to
        // the next layout pass. The listener removes itself, so it fires only once.
        if (ViewCompat.isLaidOut(binding.mainLayout) && !binding.mainLayout.isLayoutRequested) {
            this.show()
            updateUi()
        } else {
            binding.mainLayout.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    show()
                    updateUi()
                }
            })
        }
    }

    // Download links are shown on the first tab, or whenever the tabs are not visible.
    private fun isDownloadMode(): Boolean {
        return (binding.tabLayout.selectedTabPosition == 0) || (binding.tabLayout.visibility != View.VISIBLE)
    }

    /**
     * Reports the last requested state, which is true from the moment show starts, not after its
     * animation.
     */
    fun isShowing() : Boolean {
        return isShown
    }

    fun setCloudLinksViewListener(listener:  CloudLinksListener?) {
        this.listener = listener
    }
}
