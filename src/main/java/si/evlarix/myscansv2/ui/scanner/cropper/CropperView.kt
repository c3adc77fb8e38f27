/*
 * Hosts the crop screen: it inflates the layout, wires the buttons, the magnifier, the crop image
 * view and the page format panel, and relays user actions to a single CropperViewListener. Confirm
 * starts a crop only once, because the busy flag stays set until a rotated bitmap is loaded
 * through loadBitmapWithEdges, whose callback clears it and applies the new edges. The other
 * setters push edges, bitmaps, page format and the selection icon straight into child views and
 * leave that flag alone. Back presses are first offered to the page format panel.
 */
package si.evlarix.myscansv2.ui.scanner.cropper

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import appresources.DrawableResources
import databinding.CropperViewBinding
import si.evlarix.myscansv2.ui.scanner.ScanTypes

class CropperView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {
    interface CropperViewListener {
        fun onCancel()
        fun onCropStarted()
        fun onRetry()
        fun onEdgesChanged(normalizedEdges: FloatArray)
        fun onFormatClicked()
        fun onFormatChanged(pageFormat: ScanTypes.DocumentType, width: Int, height: Int)
        fun onRotateClicked()
    }

    private var listener: CropperViewListener? = null
    private var binding: CropperViewBinding
    private var busy = false

    init {
        binding = CropperViewBinding.inflate(LayoutInflater.from(context), this, true)
        // Makes the view fill a LinearLayout parent in both directions.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        binding.cancelButton.setOnClickListener { onCancelClick(it) }
        binding.confirmButton.setOnClickListener { onConfirmClick(it) }
        binding.formatButton.setOnClickListener { onFormatClick(it) }
        binding.selectionButton.setOnClickListener { onRotateClick(it) }

        // The magnifier shows an enlarged view of the crop image view.
        binding.magnifierView.setMagnifiedView(binding.cropImageView)
        binding.cropImageView.setCropImageViewListener(CropperImageListener(this))
        binding.pageFormatView.setPageFormatViewListener(PageFormatListener(this))

        // Back and cancel both report onCancel to the listener.
        binding.backButton.setOnClickListener { onBackClick(it) }
        binding.retryButton.setOnClickListener { onRetryClick(it) }
    }

    private fun onCancelClick(v: View) {
        listener?.onCancel()
    }

    private fun onConfirmClick(v: View) {
        // Ignore further taps until the crop finishes
        if(!busy) {
            busy = true
            listener?.onCropStarted()
        }
    }

    private fun onFormatClick(v: View) {
        listener?.onFormatClicked()
    }

    private fun onRotateClick(v: View) {
        listener?.onRotateClicked()
    }

    private fun onBackClick(v: View) {
        listener?.onCancel()
    }

    private fun onRetryClick(v: View) {
        listener?.onRetry()
    }

    /**
     * The only place busy is cleared, so confirm stays blocked until a rotated bitmap has been
     * loaded.
     */
    private fun resetBusyAndSetEdges(normalizedEdges: FloatArray) {
        busy = false
        binding.cropImageView.setNormalizedEdges(normalizedEdges)
    }

    /**
     * Unlike resetBusyAndSetEdges, this leaves the busy flag as it is.
     */
    fun setEdges(normalizedEdges: FloatArray) {
        binding.cropImageView.setNormalizedEdges(normalizedEdges)
    }

    fun setSelectionIcon(selectAll: Boolean) {
        if(selectAll) {
            binding.selectionButton.setImageResource(DrawableResources.ic_cropper_all)
        } else {
            binding.selectionButton.setImageResource(DrawableResources.ic_cropper_inner)
        }
    }

    fun setPageFormat(pageFormat: ScanTypes.DocumentType, width: Int, height: Int) {
        binding.pageFormatView.setPageFormat(pageFormat, width, height)
        // updateViews follows at once so the panel shows the new format.
        binding.pageFormatView.updateViews()
    }

    fun setCropperViewListener(listener: CropperViewListener?) {
        this.listener = listener
    }

    /**
     * Returns true when the back press hid a visible page format panel, and false so the caller
     * can handle the press itself.
     */
    fun handleBackPressed(): Boolean {
        if(!binding.pageFormatView.isHidden()) {
            binding.pageFormatView.hide()
            return true
        }
        return false
    }

    /**
     * Swaps the bitmap with no animation and no change to the busy flag.
     */
    fun setBitmapAndEdges(bitmap: Bitmap, normalizedEdges: FloatArray) {
        binding.cropImageView.setBitmap(bitmap)
        binding.cropImageView.setNormalizedEdges(normalizedEdges)
    }

    /**
     * The edges are applied and busy is cleared in the callback passed to animateRotatedBitmap,
     * not right away.
     */
    fun loadBitmapWithEdges(bitmap: Bitmap, normalizedEdges: FloatArray, angle: Int) {
        binding.cropImageView.animateRotatedBitmap(
            bitmap,
            angle
        ) { resetBusyAndSetEdges(normalizedEdges) }
    }
}
