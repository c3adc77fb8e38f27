/*
 * Compound view with a cloud icon, chosen for download or upload, over a progress bar that takes a
 * fractional progress value.
 */
package si.evlarix.filemanagerv2.ui.fileviewer.fileslist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import lc.CircularCloudProgressBarBinding
import yb.DrawableIds

class CircularCloudProgressBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

	private var binding: CircularCloudProgressBarBinding

	init {
		binding = CircularCloudProgressBarBinding.inflate(LayoutInflater.from(this.context), this, true)
		// Both -1 values are MATCH_PARENT, so the view fills its parent.
		layoutParams = LinearLayout.LayoutParams(-1, -1)
	}

	fun setImageType(download: Boolean) {
		if (download)
			binding.cloudIcon.setImageResource(DrawableIds.ic_cloud_download)
		else
			binding.cloudIcon.setImageResource(DrawableIds.ic_cloud_upload)
	}

	fun setProgress(progress: Float) {
		// Progress is a fraction of max: with max 100, 0.425 gives 42.5, which toInt truncates to
		// 42.
		binding.progressBar.progress = (binding.progressBar.max * progress).toInt()
	}
	
}
