/*
 * A full-screen FrameLayout that shows a scanned image, lets the user pick a filter and adjust
 * brightness and contrast, and passes user actions to a FilterViewListener. The init block
 * inflates the binding, wires the buttons and two vertical seek bars that share one listener, and
 * waits for layout before sizing the ImageEditor and hiding the side panels. Seek bar changes tint
 * the preview through a color matrix filter and also report both values to the listener. The
 * panelsVisible flag tracks the side panels. Touching the image, opening the filter list or
 * calling reset() slides the panels off-screen.
 */
package si.evlarix.myscansv2.ui.scanner.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import ce.FilterViewBinding
import ee.resolveColor
import je.ImageEditor
import qe.ImageFilterUtils
import si.evlarix.myscansv2.ui.scanner.ScanTypes
import wd.ColorRes
import wd.StringRes

class FilterView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var listener: FilterViewListener? = null
    /**
     * Only animatePanels writes this, so it always matches the last requested state, even while an
     * animation is still running.
     */
    private var panelsVisible = false
    private var imageEditor: ImageEditor
    private lateinit var binding: FilterViewBinding
    /**
     * Only setCurrentFilter changes this, and that call also pushes the value to the filter list.
     */
    private var currentFilter = ScanTypes.FilterType.AUTOTONE;

    interface FilterViewListener {
        fun onCancel()
        fun onConfirm()
        fun onFilterSelected(filter: ScanTypes.FilterType)
        fun onAdjustmentChanged(brightness: Float, contrast: Float)
        fun onRetake()
        fun onRotate()
    }


    init {
        imageEditor = ImageEditor(context)
        binding = FilterViewBinding.inflate(LayoutInflater.from(context), this, true)

        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.touchView.setOnTouchListener { _, event -> handleTouch(event) }
        binding.filterSelectionListView.setFilterSelectionListViewListener(object :
            FilterSelectionListView.FilterSelectionListener {
            override fun onFilterSelected(filter: ScanTypes.FilterType) {
                // Selections are only forwarded here; currentFilter is not updated until the owner
                // calls setCurrentFilter.
                listener?.onFilterSelected(filter)
            }
        })

        binding.contrastSeekBar.setRange(-100f, 100f)
        // INVISIBLE rather than GONE keeps the panels measured, so their widths are known when
        // animatePanels translates them off-screen.
        binding.contrastLayout.visibility = View.INVISIBLE;
        binding.brightnessSeekBar.setRange(-100f, 100f)
        binding.brightnessLayout.visibility = View.INVISIBLE;
        // One listener is shared by both seek bars
        val seekBarListener = object : CustomVerticalSeekBarListener {
            override fun onProgressChanged(progress: Float) {
                updateColorFilter()
                // Brightness goes first and contrast second, matching the onAdjustmentChanged
                // signature.
                listener?.onAdjustmentChanged(binding.brightnessSeekBar.getCalculatedProgress(), binding.contrastSeekBar.getCalculatedProgress())
            }
        }
        binding.contrastSeekBar.setCustomVerticalSeekBarListener(seekBarListener)

        binding.brightnessSeekBar.setCustomVerticalSeekBarListener(seekBarListener)

        // The outer listener is still null during init, so any callback these calls trigger can
        // only update the color filter.
        binding.contrastSeekBar.setProgress(0.5f);
        binding.brightnessSeekBar.setProgress(0.5f);
        // With a null quad and no touch, the resize button starts hidden and the image view has no
        // resize data.
        applyResizeData(null, false)

        binding.cancelButton.setOnClickListener { onCancelClick(it) }
        // The filters button toggles the filter list through onResetClick.
        binding.filtersButton.setOnClickListener { onResetClick(it) }
        binding.adjustButton.setOnClickListener { onPanelToggleClick(it) }
        // The resize button calls onRetake on the listener.
        binding.resizeButton.setOnClickListener { onRetakeClick(it) }
        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.confirmButton.setOnClickListener { onConfirmClick(it) }
        binding.rotateButton.setOnClickListener { onRotateClick(it) }

        // ImageEditor needs the real view size, and width and height read 0 before the first
        // layout pass.
        if (ViewCompat.isLaidOut(binding.filterImageView) && !binding.filterImageView.isLayoutRequested) {
            // View is already laid out and has a size
            imageEditor.setViewSize(
                binding.filterImageView.width,
                binding.filterImageView.height
            );
            imageEditor.setTargetView(binding.filterImageView);
        } else {
            // View is not laid out yet, add a listener
            binding.filterImageView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Remove the listener so it only runs once
                    (v as View).removeOnLayoutChangeListener(this)

                    // The listener has already removed itself, so later size changes of
                    // filterImageView are not passed to the editor.
                    imageEditor.setViewSize(
                        binding.filterImageView.width,
                        binding.filterImageView.height
                    );
                    imageEditor.setTargetView(binding.filterImageView);
                }
            });
        }


        // Hiding translates each panel by its own width, which is 0 before layout, so the first
        // hide waits until the width is known.
        if (ViewCompat.isLaidOut(binding.brightnessLayout) && !binding.brightnessLayout.isLayoutRequested) {
            // View is already laid out and has a size
            animatePanels(false)
        } else {
            // View is not laid out yet, add a listener
            binding.brightnessLayout.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Remove the listener so it only runs once
                    (v as View).removeOnLayoutChangeListener(this)

                    animatePanels(false)

                }
            });
        }

        // Each layout has its own one-shot listener, and animatePanels moves both panels, so the
        // hide can run twice with the same result.
        if (ViewCompat.isLaidOut(binding.contrastLayout) && !binding.contrastLayout.isLayoutRequested) {
            // View is already laid out and has a size
            animatePanels(false)
        } else {
            // View is not laid out yet, add a listener
            binding.contrastLayout.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Remove the listener so it only runs once
                    (v as View).removeOnLayoutChangeListener(this);

                    animatePanels(false)
                }
            });
        }

    }

    /**
     * Every event, including moves, goes to the editor and collapses the filter list and the
     * panels. Returning true makes touchView consume the whole gesture.
     */
    private fun handleTouch(event: MotionEvent): Boolean {
        imageEditor.handleTouchEvent(event)
        binding.filterSelectionListView.animateSlide(false)
        if (panelsVisible) {
            animatePanels(false)
        }
        return true
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
    }

    /**
     * Hiding the panels here means opening the filter list never leaves both open together.
     */
    private fun onResetClick(view: View) {
        binding.filterSelectionListView.toggle();
        animatePanels(false)
    }

    /**
     * The filter list is closed before the panels toggle, so opening the panels closes the list.
     */
    private fun onPanelToggleClick(view: View) {
        binding.filterSelectionListView.animateSlide(false)
        togglePanels()
    }

    private fun onRetakeClick(view: View) {
        listener?.onRetake()
    }

    /**
     * Back and cancel both end in onCancel.
     */
    private fun onBackClick(view: View) {
        listener?.onCancel()
    }

    private fun onConfirmClick(view: View) {
        listener?.onConfirm()
    }

    private fun onRotateClick(view: View) {
        listener?.onRotate()
    }

    private fun togglePanels() {
        animatePanels(!panelsVisible)
    }


    /**
     * If brightnessLayout is 120 wide, hiding moves it to translationX 120, off the right edge. A
     * contrastLayout of the same width goes to -120, off the left edge. Showing returns both to 0.
     */
    private fun animatePanels(visible: Boolean) {
        panelsVisible = visible
        // Visibility is set to VISIBLE only when showing, since the panels start INVISIBLE. Hiding
        // just slides them away and leaves them VISIBLE.
        if (visible) {
            binding.brightnessLayout.visibility = View.VISIBLE;
            binding.contrastLayout.visibility = View.VISIBLE;
            binding.brightnessLayout.animate().translationX(0f).start()
            binding.contrastLayout.animate().translationX(0f).start()
        } else {
            binding.brightnessLayout.animate().translationX(binding.brightnessLayout.width.toFloat()).start()
            binding.contrastLayout.animate().translationX(-binding.contrastLayout.width.toFloat()).start()
        }
    }

    /**
     * This is applied only to the preview ImageView. The listener gets the raw values separately
     * in onProgressChanged.
     */
    private fun updateColorFilter() {
        val brightness = binding.brightnessSeekBar.getCalculatedProgress()
        // ImageFilterUtils takes contrast first and brightness second, the reverse of the listener
        // callback.
        val colorFilter: ColorMatrixColorFilter = ImageFilterUtils.getContrastBrightnessColorFilter(binding.contrastSeekBar.getCalculatedProgress(), brightness)
        binding.filterImageView.setColorFilter(colorFilter)
    }

    /**
     * The cropped bitmap goes to the filter selection list, while setFilteredImage sets the main
     * preview.
     */
    fun setCroppedImage(bitmap: Bitmap) {
        binding.filterSelectionListView.setBitmap(bitmap)
    }

    fun setCurrentFilter(filter: ScanTypes.FilterType) {
        currentFilter = filter
        binding.filterSelectionListView.setCurrentFilter(currentFilter)
    }

    fun setFilteredImage(bitmap: Bitmap) {
        binding.filterImageView.setBitmap(bitmap)
    }

    /**
     * NEW_PAGE shows Crop with rotate. RETAKE and IMPORT_IMAGE show Crop without rotate. Any other
     * mode shows Cancel without rotate. INVISIBLE keeps the rotate button's space in the layout.
     */
    fun setScannerMode(scannerMode: ScanTypes.ScannerMode) {
        if (scannerMode == ScanTypes.ScannerMode.NEW_PAGE) {
            binding.backButton.setText(StringRes.Crop)
            binding.rotateButton.visibility = View.VISIBLE;
        } else if (scannerMode == ScanTypes.ScannerMode.RETAKE || scannerMode == ScanTypes.ScannerMode.IMPORT_IMAGE) {
            binding.backButton.setText(StringRes.Crop)
            binding.rotateButton.visibility = View.INVISIBLE;
        } else {
            binding.backButton.setText(StringRes.Cancel)
            binding.rotateButton.visibility = View.INVISIBLE;
        }
    }

    /**
     * The seek bars and the color filter are left as they are.
     */
    fun reset() {
        animatePanels(false);
        binding.filterSelectionListView.reset();
    }

    fun setAbsoluteProgresses(brightnessProgress: Float, contrastProgress: Float) {
        binding.brightnessSeekBar.setAbsoluteProgress(brightnessProgress);
        binding.contrastSeekBar.setAbsoluteProgress(contrastProgress);
    }

    /**
     * With a quad and hasBeenTouched true, the button is visible and highlighted and the quad is
     * passed on. With a quad but no touch, it is visible, default colored, and gets null. With a
     * null quad, the button is hidden and null is passed either way.
     */
    fun applyResizeData(detectedQuad: ScanTypes.DetectedQuad?, hasBeenTouched: Boolean) {
        if (detectedQuad != null) {
            binding.resizeButton.visibility = View.VISIBLE;
        } else {
            binding.resizeButton.visibility = View.INVISIBLE;
        }
        if (hasBeenTouched) {
            binding.resizeButton.setColorFilter(resolveColor(context, ColorRes.fiv_actonBar_icon_highlighted_color))
            binding.filterImageView.setResizeToData(detectedQuad)
        } else {
            binding.resizeButton.setColorFilter(resolveColor(context, ColorRes.fiv_actonBar_icon_default_color))
            binding.filterImageView.setResizeToData(null)
        }
    }

    /**
     * Passing null detaches the listener. Every callback uses a safe call, so events are dropped
     * while no listener is set.
     */
    fun setFilterViewListener(listener: FilterViewListener?) {
        this.listener = listener
    }
}
