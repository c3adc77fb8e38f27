/*
 * Folder background built from layered back and front views, whose background shapes from the
 * layout are tinted with resolved theme colors through SRC_IN filters. Setup runs once from the
 * constructor. It copies the plain back drawables to build highlighted versions, retints the plain
 * backs, and prebuilds two tinted copies of the front shape. Afterwards, callers only swap the
 * front between these two prebuilt variants.
 */
package si.evlarix.filemanagerv2.ui.fileviewer.fileslist

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import ed.ColorResolver
import yb.ColorIds
import yb.LayoutIds
import yb.ViewIds

class FolderBgView : FrameLayout {
	
	/**
	 * These are set from the inflated layout in setupViews and dereferenced with !!, so each view
	 * id must exist in the layout and have a background with a constant state.
	 */
	private var backTop: View? = null
	private var backBottom: View? = null
	private var backTopHighlighted: View? = null
	private var backBottomHighlighted: View? = null
	
	private var front: View? = null
	
	private var frontDrawable1: Drawable? = null
	private var frontDrawable2: Drawable? = null
	
	/**
	 * A null context fails here with a NullPointerException before setup runs.
	 */
	constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
		setupViews()
	}
	
	private fun setupViews() {
		LayoutInflater.from(context).inflate(LayoutIds.folder_bg_view, this, true)
		layoutParams = LayoutParams(-1, -1)
		
		backTop = findViewById(ViewIds.view_folderBgBackTop)
		backBottom = findViewById(ViewIds.view_folderBgBackBottom)
		
		backTopHighlighted = findViewById(ViewIds.view_folderBgBackTopHighlighted)
		backBottomHighlighted = findViewById(ViewIds.view_folderBgBackBottomHighlighted)
		
		front = findViewById(ViewIds.view_folderBgFront)
		
		val highlightColor = ColorResolver.resolve(context, ColorIds.fv_folderBackHighlightBg_color)
		val normalColor = ColorResolver.resolve(context, ColorIds.fv_folderBackBg_color)
		// SRC_IN keeps the shape's alpha and replaces its color with the tint, so each view shows
		// the layout shape in one solid resolved color.
		val mode = BlendModeCompat.SRC_IN
		
		// Highlighted backs are tinted copies of the plain back drawables
		var drawable = backTop!!.background.constantState!!.newDrawable()
		drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(highlightColor, mode)
		backTopHighlighted!!.background = drawable
		
		drawable = backBottom!!.background.constantState!!.newDrawable()
		drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(highlightColor, mode)
		backBottomHighlighted!!.background = drawable
		
		// The highlighted copies are taken first, from the still-untinted back drawables. Only
		// then do these plain backs get their own normal-colored replacements.
		drawable = backTop!!.background.constantState!!.newDrawable()
		drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(normalColor, mode)
		backTop!!.background = drawable
		
		drawable = backBottom!!.background.constantState!!.newDrawable()
		drawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(normalColor, mode)
		backBottom!!.background = drawable
		
		frontDrawable1 = front!!.background.constantState!!.newDrawable()
		frontDrawable2 = front!!.background.constantState!!.newDrawable()
		
		frontDrawable1!!.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ColorResolver.resolve(context, ColorIds.fv_folderFrontBg1_color), mode)
		frontDrawable2!!.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ColorResolver.resolve(context, ColorIds.fv_folderFrontBg2_color), mode)
		
		showFrontVariant1()
	}

	fun showFrontVariant1() {
		front!!.background = frontDrawable1
	}

	fun showFrontVariant2() {
		front!!.background = frontDrawable2
	}
	
}
