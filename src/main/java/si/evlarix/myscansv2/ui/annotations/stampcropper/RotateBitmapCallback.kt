/*
 * Reacts to a Unit signal by passing the view model's current bitmap to the image view's
 * rotateImage, then pushes the view model's selection data back into the view from the lambda
 * handed to that call.
 */
package si.evlarix.myscansv2.ui.annotations.stampcropper

internal class RotateBitmapCallback(private val activity: StampCropperActivity) :
    (Unit) -> Unit {
    // Turns the shown image by 90 degrees counter-clockwise, then refreshes the selection.
    override fun invoke(pUnit: Unit) {
        val bitmap = activity.viewModel.getBitmap()
        // With no bitmap loaded, nothing rotates and the selection is left as it is.
        if (bitmap != null) {
            activity.binding.stampCropperImageView.rotateImage(
                bitmap,
                -90f
            ) { this.refreshSelection(activity) }
        }
    }

    /**
     * Runs only as the trailing lambda given to rotateImage.
     */
    private fun refreshSelection(stampCropperActivity: StampCropperActivity) {
        stampCropperActivity.binding.stampCropperImageView.setSelectionData(
            activity.viewModel.getSelectionData()
        )
    }
}
