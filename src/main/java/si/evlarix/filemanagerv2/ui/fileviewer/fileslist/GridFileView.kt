/*
 * Shows one file or folder as a grid cell: name, item count or size, thumbnail, color tag,
 * selection state, cloud icons and cloud progress. Data comes in through setFileItemData or bind,
 * which call updateContent; that method refreshes the text and image views, then runs
 * updateSelection, updateCloudIcons and updateCloudProgress, and the flag setters re-run only the
 * step they affect. Thumbnails are requested from the shared thumbnail cache only once the image
 * views have nonzero sizes, so onLayout sizes the thumbnail container to AspectRatio and asks
 * again. onClick takes coordinates from its caller, hit-tests child views relative to the
 * thumbnail container and forwards the result to FileViewListener. The animation helpers record
 * their target position so that a repeated animateTo to the same spot is ignored.
 */
package si.evlarix.filemanagerv2.ui.fileviewer.fileslist

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import bc.FileProgress

import dc.FileColorTag
import dc.FileItem

import ed.FileSizeFormatter
import ed.findThemeColor

import hc.AspectRatio

import lc.GridFileViewBinding

import mc.Analytics

import nc.FileNameFormatter

import yb.AttrRes
import yb.DrawableIds
import yb.StringIds

class GridFileView(context: Context) : LinearLayout(context) {
    companion object {
        private val TAG = GridFileView::class.java.simpleName
    }

    /**
     * Null until setFileItemData or bind is called; every update method tolerates null.
     */
    private var fileItem: FileItem? = null
    private var fileViewListener: FileViewListener? = null
    private var selectionMode = false
    /**
     * Only drawn while selectionMode is true; otherwise updateSelection ignores it.
     */
    private var asSelectedItem = false
    /**
     * Created lazily in loadThumbnail and passed to the thumbnail cache as viewNewCache; one
     * instance is reused for every later load of this view.
     */
    private var cacheView: GridFileView? = null
    private lateinit var checkDrawable : Drawable
    private lateinit var selectedDrawable : Drawable
    private lateinit var notSelectedDrawable : Drawable
    private lateinit var binding: GridFileViewBinding
    /**
     * When non-null, the content is dimmed, clicks are ignored and, if it includes this file, the
     * selection controls are hidden.
     */
    private var cloudProgress: FileProgress? = null
    private var cloudSharedFolderActive = false
    private var cloudFileLinkActive = false
    /**
     * Targets of a running animateIn or animateTo; both are reset to null when that animation ends
     * normally.
     */
    var currentAnimationToX: Float? = null
    var currentAnimationToY: Float? = null
    /**
     * Only read in updateSelection, so a change shows on the next content or selection update.
     */
    private var hideCheckbox = false

    init {
        // Attaching to this view makes the layout's root part of this LinearLayout.
        binding = GridFileViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        // These FrameLayout params only take effect when the parent is a FrameLayout.
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        gravity = Gravity.CENTER
        // Loaded once and shared by every updateSelection call; the !! throws if a resource cannot
        // be loaded.
        checkDrawable = ContextCompat.getDrawable(context, DrawableIds.baseline_check_white_24)!!
        selectedDrawable = ContextCompat.getDrawable(context, DrawableIds.circle_file_item_selected)!!
        notSelectedDrawable = ContextCompat.getDrawable(context, DrawableIds.circle_file_item_not_selected)!!
    }

    fun getFileItemData() = fileItem

    // Coordinates are relative to the thumbnail container.
    private fun isPointInside(view: View, x: Float, y: Float): Boolean {
        // Edges count as inside. Example: title at offset (10, 40), size 100x20; the point (110,
        // 60) is inside and (111, 60) is outside.
        val offX = view.offsetLeftIn(binding.thumbnailContainer)
        val offY = view.offsetTopIn(binding.thumbnailContainer)
        val w = view.width
        val h = view.height
        if (x < offX) return false
        if (x > offX + w) return false
        if (y < offY) return false
        if (y > offY + h) return false
        return true
    }

    /**
     * Adds the left of each parent while walking up until the ancestor is reached, so the view
     * must be a descendant of it. Example: left 8 inside a layout at left 4 inside the container
     * gives 12.
     */
    private fun View.offsetLeftIn(ancestor: View): Int {
        if (parent == ancestor) {
            return left
        }
        return left + (parent as View).offsetLeftIn(ancestor)
    }

    private fun View.offsetTopIn(ancestor: View): Int {
        if (parent == ancestor) {
            return top
        }
        return top + (parent as View).offsetTopIn(ancestor)
    }

    private fun updateContent() {
        fileItem?.let { fileItem->
            binding.title.text = FileNameFormatter.format(fileItem)
            if (fileItem.isFolder()) {
                // Folders show their child count in the format string; files show their formatted
                // size.
                binding.subtitle.text = String.format(
                    context.getString(StringIds._s_Items),
                    fileItem.getChildren().size
                )
            } else {
                binding.subtitle.text = FileSizeFormatter.format(fileItem.getSize())
            }

            when {
                // The parent-folder entry is matched first, so it gets no icon or thumbnail even
                // when isFolder is also true for it.
                fileItem.isParentFolder() -> {
                    binding.folderIcon.visibility = View.INVISIBLE
                    binding.folderThumbnail.visibility = View.INVISIBLE
                    // Clearing the image makes a hidden thumbnail drop any bitmap left from an
                    // earlier item.
                    binding.fileThumbnail.setImageResource(0)
                    binding.fileThumbnail.visibility = View.INVISIBLE
                }
                fileItem.isFolder() -> {
                    binding.folderIcon.visibility = View.VISIBLE
                    binding.folderThumbnail.visibility = View.VISIBLE
                    binding.fileThumbnail.setImageResource(0)
                    binding.fileThumbnail.visibility = View.INVISIBLE
                }
                else -> {
                    binding.folderIcon.visibility = View.INVISIBLE
                    binding.fileThumbnail.visibility = View.VISIBLE
                    binding.folderThumbnail.setImageResource(0)
                    binding.folderThumbnail.visibility = View.INVISIBLE
                }
            }

            // With no tag the title uses the theme color and has no background; otherwise a tinted
            // background takes the tag's colors.
            if (fileItem.getColorTag() == FileColorTag.NO_COLOR) {
                binding.title.background = null
                binding.title.setTextColor(context.findThemeColor(AttrRes.fv_title_color))
            } else {
                binding.title.setBackgroundResource(DrawableIds.file_view_title_background)
                binding.title.backgroundTintList = ColorStateList.valueOf(
                    fileItem.getColorTag().getBackgroundColor()
                )
                binding.title.setTextColor(fileItem.getColorTag().getTextColor())
            }
        }
        // Runs outside the let, so these refresh even when fileItem is null.
        updateSelection()
        updateCloudIcons()
        updateCloudProgress()
    }

    private fun updateSelection() {
        // Order of priority: parent folder hides both controls, selection mode shows the
        // indicator, otherwise the checkbox shows; the cloud and hideCheckbox checks below run
        // last, so they override all three.
        if (fileItem?.isParentFolder() == true) {
            binding.checkbox.visibility = View.GONE
            binding.selectionIndicator.visibility = View.GONE
        } else if (selectionMode) {
            binding.checkbox.visibility = View.GONE
            binding.selectionIndicator.visibility = View.VISIBLE
            if (asSelectedItem) {
                binding.selectionIndicator.setImageDrawable(checkDrawable)
                binding.selectionIndicator.background = selectedDrawable
            } else {
                binding.selectionIndicator.setImageDrawable(null)
                binding.selectionIndicator.background = notSelectedDrawable
            }
        } else {
            binding.checkbox.visibility = View.VISIBLE
            binding.selectionIndicator.visibility = View.GONE
        }
        cloudProgress?.let { cloudProgress ->
            if (cloudProgress.includesFile(fileItem?.getId() ?: -2L)) {
                binding.checkbox.visibility = View.GONE
                binding.selectionIndicator.visibility = View.GONE
            }
        }

        if (hideCheckbox) {
            binding.checkbox.visibility = View.GONE
        }
    }

    private fun updateCloudIcons() {
        // Shown for anything isFolder reports true for, including a parent-folder entry.
        if (fileItem?.isFolder() == true) {
            binding.folderIndicator.visibility = View.VISIBLE
        } else {
            binding.folderIndicator.visibility = View.GONE
        }
        if (cloudSharedFolderActive) {
            binding.cloudSharedIcon.visibility = View.VISIBLE
        } else {
            binding.cloudSharedIcon.visibility = View.GONE
        }
        if (cloudFileLinkActive) {
            binding.cloudLinkIcon.visibility = View.VISIBLE
        } else {
            binding.cloudLinkIcon.visibility = View.GONE
        }
    }

    interface FileViewListener {
        fun onItemClick(fileItem: FileItem?)
        fun onCheckClick(fileItem: FileItem?)
        fun onCloudLinkClick(fileItem: FileItem?)
        fun onCloudFolderClick(fileItem: FileItem?)
        fun onMainClick(fileItem: FileItem?)
    }

    fun setHideCheckbox(flag: Boolean) {
        hideCheckbox = flag
    }

    fun setFileViewListener(fileViewListener: FileViewListener?) {
        this.fileViewListener = fileViewListener
    }

    fun setCloudSharedFolderActive(active: Boolean) {
        cloudSharedFolderActive = active
        updateCloudIcons()
    }

    fun setCloudFileLinkActive(active: Boolean) {
        cloudFileLinkActive = active
        updateCloudIcons()
    }

    private fun updateCloudProgress() {
        cloudProgress?.let { cloudProgress->
            binding.contentLayout.alpha = 0.6f
            val progressValue = cloudProgress.getProgress()
            if (progressValue != null) {
                binding.cloudProgressBar.visibility = View.VISIBLE
                binding.cloudProgressBar.setImageType(cloudProgress.getImageType())
                binding.cloudProgressBar.setProgress(progressValue)
            } else {
                binding.cloudProgressBar.visibility = View.GONE
            }
        } ?: run {
            binding.cloudProgressBar.visibility = View.GONE
            binding.contentLayout.alpha = 1.0f
        }
    }

    fun setCloudFileProgress(progress: FileProgress?) {
        // The two fallbacks differ so that a null item never matches a null progress. Example:
        // item null, progress null gives -1 == -2, which is false, so cloudProgress becomes null.
        var stageAvailable = (fileItem?.getId() ?: -1L) == (progress?.getFileId() ?: -2L)
        // A progress covering several files still applies when this item's id is among them.
        if (progress != null && progress.includesFile(fileItem?.getId() ?: -1L)) {
            stageAvailable = true
        }
        if (stageAvailable) {
            cloudProgress = progress
        } else {
            cloudProgress = null
        }
        updateCloudProgress()
    }

    fun setFileItemData(fileItem: FileItem) {
        // On the first call the old id is null, so sameFile is false. Example: ids 5 then 5 keep
        // the current bitmap and reload only if the cache reports no thumbnail loaded; ids 5 then
        // 7 clear both images first.
        val sameFile = this.fileItem?.getId() == fileItem.getId()
        this.fileItem = fileItem
        updateContent()
        if (!sameFile) {
            binding.fileThumbnail.setImageResource(0)
            binding.folderThumbnail.setImageResource(0)
            loadThumbnail()
        } else {
            if (!Analytics.sharedStats.thumbnailCache().isThumbnailLoaded(this.fileItem!!.getId())) {
                loadThumbnail()
            }
        }
    }

    fun setSelectionMode(flag: Boolean) {
        // Skips the update when the mode does not change.
        if (selectionMode != flag) {
            selectionMode = flag
            updateSelection()
        }
    }

    /**
     * Uses a bitmap handed in directly instead of the cache, then restyles the cell: checkbox
     * hidden, multi-line title and sub colors.
     */
    fun bind(fileItem: FileItem?, thumbnail: Bitmap?, position: Int) {
        this.fileItem = fileItem
        updateContent()

        binding.checkbox.visibility = View.GONE

        if (thumbnail != null) {
            // A non-null thumbnail needs a non-null fileItem here.
            if (this.fileItem!!.isFolder()) {
                binding.folderThumbnail.setImageBitmap(thumbnail)
            } else {
                binding.fileThumbnail.setImageBitmap(thumbnail)
            }
        } else {
            // A null thumbnail clears only the file image; the folder image keeps whatever it
            // held.
            binding.fileThumbnail.setImageResource(0)
        }

        // Alternates folder icon styles by position: 1 and 3 are odd, 0 and 2 even. Kotlin's %
        // gives -1 for -1, so negative odd positions get the even style.
        if (position % 2 == 1) {
            binding.folderIcon.setOddStyle()
        } else {
            binding.folderIcon.setEvenStyle()
        }
        // Set after updateContent, so this replaces any color-tag text color.
        binding.title.setTextColor(context.findThemeColor(AttrRes.fv_title_sub_color))
        binding.title.isSingleLine = false
        binding.subtitle.setTextColor(context.findThemeColor(AttrRes.fv_subtitle_sub_color))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val fileId = fileItem?.getId() ?: -1
        if (changed) {
            var w = 0
            var h = 0
            // Fits the largest AspectRatio box inside the view. Example with ratio 1.5: a 300x150
            // view has ratio 2 > 1.5, so h=150 and w=225; a 300x300 view has ratio 1, so w=300 and
            // h=200.
            val viewRatio = width.toFloat() / height.toFloat()
            if (viewRatio > AspectRatio.getRatio()) {
                h = height
                w = (h * AspectRatio.getRatio()).toInt()
            } else {
                w = width
                h = (w / AspectRatio.getRatio()).toInt()
            }

            (binding.thumbnailContainer.layoutParams as LayoutParams).apply {
                width = w
                height = h
            }.also { newLayoutParams ->
                binding.thumbnailContainer.layoutParams = newLayoutParams
            }
            binding.thumbnailContainer.gravity = Gravity.CENTER

            // Retried here because loadThumbnail does nothing while the image views still have
            // zero size.
            loadThumbnail()
        }
    }

    /**
     * Resets the fade and scale that animateIn or animateOut may have left, then places the view
     * without animating.
     */
    fun showAt(x: Float, y: Float) {
        alpha = 1.0f
        scaleX = 1.0f
        scaleY = 1.0f
        setX(x)
        setY(y)
    }

    private fun loadThumbnail() {
        // A null item falls back to 0, which passes this check; negative ids are never loaded.
        val fileId = fileItem?.getId() ?: 0L
        if (fileId < 0) return
        fileItem?.let { fileItem ->
            if (cacheView == null) {
                cacheView = GridFileView(context)
            }
            // Chosen before the request, so the callback writes into the view that matched the
            // item type when the load started.
            val imageView =
                if (fileItem.isFolder()) binding.folderThumbnail else binding.fileThumbnail

            // Nothing is requested until both image views have been measured; onLayout retries
            // after layout.
            if (binding.fileThumbnail.width > 0 && binding.fileThumbnail.height > 0 &&
                binding.folderThumbnail.width > 0 && binding.folderThumbnail.height > 0) {
                // Sends the file-thumbnail, folder-thumbnail and container sizes as the three
                // width and height pairs.
                Analytics.sharedStats.thumbnailCache().loadThumbnail(
                    key = fileItem.getId(),
                    viewNewCache = cacheView!!,
                    width1 = binding.fileThumbnail.width,
                    height1 = binding.fileThumbnail.height,
                    width2 = binding.folderThumbnail.width,
                    height2 = binding.folderThumbnail.height,
                    width3 = binding.thumbnailContainer.width,
                    height3 = binding.thumbnailContainer.height
                ) { bitmap ->
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap)
                    } else {
                        // A null result clears the image.
                        imageView.setImageResource(0)
                    }
                }
            }
        }
    }

    fun onClick(x: Float, y: Float) {
        // Clicks are ignored while cloud progress is attached and for items with a negative id.
        if (cloudProgress != null) {
            return
        }
        if ((fileItem?.getId() ?: 0L) < 0L) {
            return
        }
        // Tests run in this order and the first hit wins. Cloud icons count only while visible,
        // and in selection mode every tap goes to onMainClick.
        if (!selectionMode && isPointInside(binding.title, x, y)) {
            fileViewListener?.onItemClick(fileItem)
        } else if (!selectionMode && isPointInside(binding.subtitle, x, y)) {
            fileViewListener?.onItemClick(fileItem)
        }
        else if (!selectionMode && isPointInside(binding.checkbox, x, y)) {
            fileViewListener?.onCheckClick(fileItem)
        } else if (!selectionMode && binding.cloudSharedIcon.visibility == View.VISIBLE && isPointInside(binding.cloudSharedIcon, x, y)) {
            fileViewListener?.onCloudFolderClick(fileItem)
        } else if (!selectionMode && binding.cloudLinkIcon.visibility == View.VISIBLE && isPointInside(binding.cloudLinkIcon, x, y)) {
            fileViewListener?.onCloudLinkClick(fileItem)
        } else {
            val fileItem = fileItem
            Log.e(TAG, "main click ${fileItem?.getId()} ${binding.fileThumbnail.width} ${binding.fileThumbnail.height}")
            fileViewListener?.onMainClick(fileItem)
        }
    }

    fun setAsSelectedItem(value: Boolean) {
        if (asSelectedItem != value) {
            asSelectedItem = value
            updateSelection()
        }
    }

    fun animateIn(x: Float, y: Float) {
        // Starts transparent at 75% scale at the final position, then after 100 ms fades and grows
        // to full size over 200 ms.
        alpha = 0.0f
        this.setX(x)
        this.setY(y)
        scaleX = 0.75f
        scaleY = 0.75f

        // Recording the target makes an animateTo to this same spot during the fade-in return
        // early.
        currentAnimationToX = x
        currentAnimationToY = y

        animate().setStartDelay(100L).setDuration(200L)
            .scaleX(1.0f).scaleY(1.0f)
            .alpha(1.0f).withEndAction {
                currentAnimationToX = null
                currentAnimationToY = null
            }
    }

    fun animateOut(runAfter: () -> Unit) {
        // Fades and shrinks over 100 ms; runAfter runs only when the animation ends normally, and
        // the stored targets are left unchanged.
        animate().setStartDelay(0L).setDuration(100L)
            .alpha(0.0f)
            .scaleX(0.75f).scaleY(0.75f)
            .withEndAction(runAfter)
    }

    fun animateTo(x: Float, y: Float) {
        // Returns early only while an animation to the same target is running; once it ends the
        // fields are null, so the same call animates again.
        if (x == currentAnimationToX && y == currentAnimationToY) {
            return
        }
        // Cancelling keeps the pending end action from clearing the new target; the new animation
        // starts from the current mid-animation position.
        animate().cancel()
        currentAnimationToX = x
        currentAnimationToY = y
        // Also restores alpha and scale, so a view cut off mid fade-in or fade-out ends fully
        // visible.
        animate().setStartDelay(0L).setDuration(200L)
            .x(x)
            .y(y)
            .alpha(1.0f)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .withEndAction {
                currentAnimationToX = null
                currentAnimationToY = null
            }
    }
}
