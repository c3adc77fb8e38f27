/*
 * Shows one document page image inside a FrameLayout, with two option menus placed against the
 * drawn image, and sends image taps and menu choices to one registered listener. The constructor
 * inflates the layout, wires the image tap and builds both menus. Each menu entry calls the
 * listener only if one is set. setBitmap hides both menus, then a posted task restores their
 * visibility from showOptionsButtons and areEditOptionsAvailable and positions them against the
 * image's bitmapRect. updateOptionsVisibility and animateRotation change the same two menus later,
 * and the getters expose the image view's screen location and the drawn bitmap region so callers
 * can line other content up with it.
 */
package si.evlarix.myscansv2.ui.document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ce.FullScreenDocumentPageBinding
import wd.DrawableResources
import wd.StringRes

class FullScreenDocumentPageView(context: Context) : FrameLayout(context) {
    companion object {
        private val TAG = FullScreenDocumentPageView::class.java.simpleName
    }

    /**
     * Callbacks this view raises; while no listener is registered, every tap and menu choice is
     * dropped.
     */
    interface FullScreenDocumentPageViewListener {
        /**
         * Triggered when user taps on full screen document page
         */
        fun onEditClick()

        /**
         * Triggered when user chooses to retake photo from edit options
         */
        fun onRetake()

        /**
         * Triggered when user chooses to crop photo from edit options
         */
        fun onCrop()

        /**
         * Triggered when user chooses to apply filter to photo from edit options
         */
        fun onFilter()

        /**
         * Triggered when user chooses to share document pages from more options
         */
        fun onShare()

        /**
         * Triggered when user chooses to annotate page from more options
         */
        fun onAnnotate()

        /**
         * Triggered when user chooses to delete page from more options
         */
        fun onDelete()

        /**
         * Triggered when user chooses to rotate page from more options
         */
        fun onRotate()
    }

    /**
     * Null until setFullScreenDocumentPageViewListener is called; every call site uses a safe
     * call.
     */
    private var listener: FullScreenDocumentPageViewListener? = null
    /**
     * Stored so the task posted by setBitmap can reapply the last requested state. Assigning it
     * directly does not change what is on screen until the next setBitmap or
     * updateOptionsVisibility.
     */
    var showOptionsButtons = false
    /**
     * Checked by each place that shows, animates in or resets the edit menu; while false, those
     * steps apply only to the more-options menu.
     */
    var areEditOptionsAvailable = false
    //Full screen page UI components
    private val strokePaint = Paint()
    private lateinit var binding: FullScreenDocumentPageBinding

    init {
        // Lets child views, such as the option menus, draw outside their own bounds instead of
        // being clipped.
        clipChildren = false
        // Passing true attaches the inflated views directly under this FrameLayout.
        binding = FullScreenDocumentPageBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // ViewGroups skip onDraw by default; this turns drawing for this view back on.
        setWillNotDraw(false)

        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = Color.RED

        // A tap on the image always reaches onEditClick, whether or not the menus are shown.
        binding.imageView.setOnClickListener { v: View -> onPageClick(v) }
        binding.editOptionsView.setOriginPosition(DocumentPageOptionsView.OriginPosition.TOP_RIGHT)
        binding.moreOptionsView.setOriginPosition(DocumentPageOptionsView.OriginPosition.BOTTOM_RIGHT)
        // The first PageOption, which has a null label and null action, is passed separately from
        // the list of selectable entries.
        binding.editOptionsView.setOptions(
            DocumentPageOptionsView.PageOption(DrawableResources.ic_page_options_edit, null, null),
            listOf(
                DocumentPageOptionsView.PageOption(DrawableResources.ic_page_options_retake, resources.getString(StringRes.Take_photo)) {listener?.onRetake()},
                DocumentPageOptionsView.PageOption(DrawableResources.ic_page_options_crop, resources.getString(StringRes.Crop)) {listener?.onCrop()},
                DocumentPageOptionsView.PageOption(DrawableResources.ic_page_options_filter, resources.getString(StringRes.Filter)) {listener?.onFilter()}
            )
        )
        binding.moreOptionsView.setOptions(
            DocumentPageOptionsView.PageOption(DrawableResources.ic_page_options_more, null, null),
            listOf(
                DocumentPageOptionsView.PageOption(DrawableResources.ic_share, resources.getString(StringRes.Share)) {
                    // Only the Share entry hides the more-options menu itself before notifying.
                    // The other entries only notify the listener.
                    binding.moreOptionsView.hide()
                    listener?.onShare()
                },
                DocumentPageOptionsView.PageOption(DrawableResources.ic_page_options_annotate, resources.getString(StringRes.Annotate)) {listener?.onAnnotate()},
                DocumentPageOptionsView.PageOption(DrawableResources.ic_page_options_delete, resources.getString(StringRes.Delete)) {listener?.onDelete()},
                DocumentPageOptionsView.PageOption(DrawableResources.ic_page_options_rotate, resources.getString(StringRes.Rotate)) {listener?.onRotate()}
            )
        )
    }

    /**
     * Triggered when user taps on page image
     */
    private fun onPageClick(v: View) {
        listener?.onEditClick()
    }

    /**
     * Refreshes position of buttons
     */
    private fun updateOptionPositions() {
        // Read once so both menus are positioned against the same bounds.
        val imageBounds = binding.imageView.bitmapRect
        binding.moreOptionsView.updatePosition(
            binding.imageView.x,
            binding.imageView.y,
            imageBounds,
            width,
            false
        )
        binding.editOptionsView.updatePosition(
            binding.imageView.x,
            binding.imageView.y,
            imageBounds,
            width,
            false
        )
        // The more-options menu is animated in here whatever showOptionsButtons holds.
        binding.moreOptionsView.animateIn()
        if (areEditOptionsAvailable) {
            binding.editOptionsView.animateIn()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space in layout.
     */
    private fun hideMoreOptions() {
        binding.moreOptionsView.visibility = View.INVISIBLE
    }

    private fun hideEditOptions() {
        binding.editOptionsView.visibility = View.INVISIBLE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Resets the menus first, then has the image view rotate to rotatedBitmap by angle.
     * updateOptionPositions is passed as the completion callback, so the menus are repositioned
     * from bitmapRect and shown only once the image view calls it.
     */
    fun animateRotation(rotatedBitmap: Bitmap, angle: Float) {
        binding.moreOptionsView.resetOptions()
        if (areEditOptionsAvailable) {
            binding.editOptionsView.resetOptions()
        }
        binding.imageView.rotate(
            rotatedBitmap,
            angle
        ) {updateOptionPositions()}
    }

    /**
     * result needs room for at least two ints; getLocationOnScreen fills it with the x and y of
     * the image view's top-left corner, not of the bitmap region.
     */
    fun getImageLocation(result: IntArray) {
        binding.imageView.getLocationOnScreen(result)
    }

    /**
     * Width of the region where the bitmap is drawn, which can differ from getViewImageWidth, the
     * full view width.
     */
    fun getImageRegionWidth(): Float {
        return binding.imageView.bitmapRect.width()
    }

    fun getImageRegionHeight(): Float {
        return binding.imageView.bitmapRect.height()
    }

    /**
     * Left edge of the bitmap region as reported by bitmapRect.
     */
    fun getImageRegionHorizontalOffset(): Float {
        return binding.imageView.bitmapRect.left.toFloat()
    }

    fun getImageRegionVerticalOffset(): Float {
        return binding.imageView.bitmapRect.top.toFloat()
    }

    /**
     * Replaces the more-options entries with Share alone, keeping its hide-then-notify order; the
     * edit menu is left untouched.
     */
    fun showShareOptionsOnly() {
        binding.moreOptionsView.setOptions(
            DocumentPageOptionsView.PageOption(DrawableResources.ic_page_options_more, null, null),
            listOf(
                DocumentPageOptionsView.PageOption(DrawableResources.ic_share, resources.getString(StringRes.Share)) {
                    binding.moreOptionsView.hide()
                    listener?.onShare()
                }
            )
        )
    }

    /**
     * Stores the flag, then applies it either animated or immediately.
     */
    fun updateOptionsVisibility(show: Boolean, animate: Boolean) {
        showOptionsButtons = show
        if (animate) {
            if (showOptionsButtons) {
                // Set view to visible
                binding.moreOptionsView.visibility = View.VISIBLE
                // Alpha is set to 0 before animateIn, so the fade starts from transparent even if
                // the menu was left opaque.
                binding.moreOptionsView.alpha = 0f
                binding.moreOptionsView.animateIn()
                if (areEditOptionsAvailable) {
                    binding.editOptionsView.visibility = View.VISIBLE
                    binding.editOptionsView.alpha = 0f
                    binding.editOptionsView.animateIn()
                }
            } else {
                // Fade out visible view
                binding.moreOptionsView.animateOut() {hideMoreOptions()}
                if (areEditOptionsAvailable) {
                    binding.editOptionsView.animateOut() {hideEditOptions()}
                }
            }
        } else {
            // Quickly restore state without animating
            if (showOptionsButtons) {
                binding.moreOptionsView.visibility = View.VISIBLE
                binding.moreOptionsView.alpha = 1f
                if (areEditOptionsAvailable) {
                    binding.editOptionsView.visibility = View.VISIBLE
                    binding.editOptionsView.alpha = 1f
                }
            } else {
                // Alpha 0 as well as INVISIBLE, so a later animated show starts from a matching
                // state.
                binding.moreOptionsView.visibility = View.INVISIBLE
                binding.moreOptionsView.alpha = 0f
                if (areEditOptionsAvailable) {
                    binding.editOptionsView.visibility = View.INVISIBLE
                    binding.editOptionsView.alpha = 0f
                }
            }
        }
    }

    /**
     * Both menus are hidden at once; for a non-null bitmap they come back only in the posted task.
     */
    fun setBitmap(bitmap: Bitmap?) {
        binding.imageView.setBitmap(bitmap)
        binding.imageView.invalidate()
        // Hide buttons until the posted update repositions them
        binding.moreOptionsView.visibility = View.INVISIBLE
        binding.editOptionsView.visibility = View.INVISIBLE
        if (bitmap != null) {
            // The task runs later on the UI thread, after the forceLayout request below. This
            // gives the image view a chance to process the new bitmap before bitmapRect is read.
            binding.imageView.post { // Show and reposition buttons once the image view has processed the new bitmap
                binding.moreOptionsView.visibility = View.VISIBLE
                binding.moreOptionsView.alpha = 1f
                if (areEditOptionsAvailable) {
                    binding.editOptionsView.visibility = View.VISIBLE
                    binding.editOptionsView.alpha = 1f
                } else {
                    binding.editOptionsView.visibility = View.INVISIBLE
                }
                // Overrides the VISIBLE set just above. For example, with showOptionsButtons false
                // and areEditOptionsAvailable true, both menus end up INVISIBLE but with alpha 1.
                if (!showOptionsButtons) {
                    binding.moreOptionsView.visibility = View.INVISIBLE
                    binding.editOptionsView.visibility = View.INVISIBLE
                }
                val imageBounds = binding.imageView.bitmapRect
                // Passes true here where updateOptionPositions passes false; positions still come
                // from the same x, y, bounds and width.
                binding.moreOptionsView.updatePosition(
                    binding.imageView.x,
                    binding.imageView.y,
                    imageBounds,
                    width,
                    true
                )
                binding.editOptionsView.updatePosition(
                    binding.imageView.x,
                    binding.imageView.y,
                    imageBounds,
                    width,
                    true
                )
            }
            // Marks the image view as needing a fresh layout on the next layout pass.
            binding.imageView.forceLayout()
        } else {
            // With no bitmap nothing is posted, so both menus stay hidden whatever
            // showOptionsButtons holds.
            binding.moreOptionsView.visibility = View.INVISIBLE
            binding.editOptionsView.visibility = View.INVISIBLE
        }
    }

    fun getImageViewBitmap(): Bitmap? {
        return binding.imageView.bitmapImage
    }

    /**
     * Size of the whole image view in pixels, which includes any area outside the bitmap region.
     */
    fun getViewImageWidth(): Int {
        return binding.imageView.width
    }

    fun getViewImageHeight(): Int {
        return binding.imageView.height
    }

    /**
     * Passing null unregisters, after which every callback is skipped.
     */
    fun setFullScreenDocumentPageViewListener(listener: FullScreenDocumentPageViewListener?) {
        this.listener = listener
    }
}
