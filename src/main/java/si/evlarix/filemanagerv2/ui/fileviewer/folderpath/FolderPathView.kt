/*
 * Breadcrumb item for one folder in a path bar, showing a fixed home or share icon, or a
 * FileItem's icon and display name, tinted by active state. Every change to the item, the active
 * flag or a mode reruns updateViews, and a click forwards the current item to the listener.
 */
package si.evlarix.filemanagerv2.ui.fileviewer.folderpath

import android.content.Context
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import dc.FileItem
import dc.RootType
import ed.ColorResolver
import lc.FolderPathViewBinding
import nc.FileNames
import yb.ColorIds
import yb.DrawableIds

class FolderPathView : LinearLayout {

	private lateinit var binding: FolderPathViewBinding

	private var listener: OnFolderClickListener? = null

	var fileItemData: FileItem? = null
		set(value) {
			field = value
			updateViews()
		}

	var isActive: Boolean = false
		set(value) {
			field = value
			updateViews()
		}

	/**
	 * The mode flags take precedence over fileItemData. The setters below keep at most one of them
	 * true, and nothing here turns both off again.
	 */
	private var homeMode = false
	private var shareMode = false

	constructor(context: Context?) : super(context) {
		binding = FolderPathViewBinding.inflate(LayoutInflater.from(this.context), this, true)
		layoutParams = FrameLayout.LayoutParams(-1, -1)
		gravity = Gravity.CENTER
		clipChildren = false
		// The item is read at click time, so the listener gets whatever is current, possibly null.
		// With no listener, the click is ignored.
		setOnClickListener { v: View? ->
			val l = listener
			l?.onFolderClick(fileItemData)
		}
	}

	private fun updateViews() {

		if(homeMode) {
			binding.title.isVisible = false
			binding.chevron.isVisible = false
			binding.shareIcon.isVisible = false
			binding.icon.setImageResource(DrawableIds.file_manager_home)
		} else if(shareMode){
			binding.title.isVisible = false
			binding.chevron.isVisible = false
			binding.shareIcon.isVisible = true
			binding.icon.setImageResource(DrawableIds.file_manager_share_folder)
		} else {
			val f = fileItemData
			// With no item and no mode, visibility and icon keep their previous state, and only
			// the color tint below is applied.
			if (f != null) {
				if (f.isRoot()) {
					// Roots other than LocalRoot are shown as shared folders, with the share badge
					// visible.
					if(f.rootType == RootType.LocalRoot) {
						binding.icon.setImageResource(DrawableIds.file_manager_home)
						binding.shareIcon.isVisible = false
					} else {
						binding.icon.setImageResource(DrawableIds.file_manager_share_folder)
						binding.shareIcon.isVisible = true
					}
					binding.title.isVisible = false
					binding.chevron.isVisible = false
				} else {
					binding.chevron.isVisible = true
					binding.shareIcon.isVisible = false
					binding.icon.setImageResource(DrawableIds.file_manager_folder_item)
					binding.title.text = FileNames.displayName(f)
					binding.title.isVisible = true
				}
			}
		}

		// The tint runs after every branch, so toggling isActive recolors the icon and title even
		// in home or share mode, where the title is hidden.
		if (isActive) {
			binding.icon.setColorFilter(ColorResolver.resolve(context, ColorIds.fpv_folder_active_color), PorterDuff.Mode.MULTIPLY)
			binding.title.setTextColor(ColorResolver.resolve(context, ColorIds.fpv_text_active_color))
		} else {
			binding.icon.setColorFilter(ColorResolver.resolve(context, ColorIds.fpv_folder_normal_color), PorterDuff.Mode.MULTIPLY)
			binding.title.setTextColor(ColorResolver.resolve(context, ColorIds.fpv_text_normal_color))
		}
	}

	fun setHomeMode() {
		shareMode = false
		homeMode = true
		updateViews()
	}
	
	fun setShareMode() {
		homeMode = false
		shareMode = true
		updateViews()
	}

	fun setFolderPathViewListener(listener: OnFolderClickListener?) {
		this.listener = listener
	}

	interface OnFolderClickListener {
		fun onFolderClick(fileItem: FileItem?)
	}
}
