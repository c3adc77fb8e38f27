/*
 * A floating options control that collapses to one square button and expands sideways into a row
 * of labelled option items. updateLayout supplies placement bounds, shifted by a center point, and
 * a size, and getItemSize turns that size into the square edge from which every width and position
 * is derived. expand and collapse animate the view's width over 200 ms while progress moves
 * between 0 and 1. Each width change goes through layoutParams, and onLayout then re-places the
 * children and calls positionViews, which interpolates x and y between the closed and extended
 * spots by progress. Corner rounding of the background depends on origin and on whether the bounds
 * are taller than two items.
 */
package si.evlarix.myscansv2.ui.document

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.widget.TextViewCompat

import databinding.DocumentPageOptionItemBinding
import databinding.DocumentPageOptionMainBinding

import resources.ColorRes
import resources.DimenRes
import resources.DrawableResources

import utils.color
import utils.dp

import kotlin.math.min

class DocumentPageOptionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

	companion object {
		private val TAG = DocumentPageOptionsView::class.java.simpleName
	}
	private var mainItem: PageOption? = null
	/**
	 * Has no text and no click action, because only its icon is bound through bindMainView.
	 */
	private var closeItem: PageOption = PageOption(DrawableResources.ic_page_options_close, null, null)
	private val items = arrayListOf<PageOption>()
	private val itemViews = arrayListOf<DocumentPageOptionItemBinding>()
	/**
	 * The size is split into five slots, so a size of 400 gives an 80 px item unless the dimension
	 * resource caps it lower.
	 */
	private val slotCount = 5
	/**
	 * Until updateLayout runs, this default gives a 20 px item, or less if the resource caps it.
	 */
	private var size = 100f
	/**
	 * Stays empty until updateLayout, so its height is 0 during init and the closed background
	 * takes the "minimal" branch.
	 */
	private val bounds = RectF()
	private var origin = OriginPosition.BOTTOM_RIGHT

	init {
		background = getClosedBackgroundRes()
		layoutParams = FrameLayout.LayoutParams(getItemSize().toInt(), getItemSize().toInt())

		// Inflate initial views
		mainBinding = DocumentPageOptionMainBinding.inflate(LayoutInflater.from(context), this, true)
		mainBinding.root.setOnClickListener(::onMainClick)

		closeBinding = DocumentPageOptionMainBinding.inflate(LayoutInflater.from(context), this, true)
		closeBinding.root.setOnClickListener(::onCloseClick)

		// Ensure initial layout update
		relayoutItems()
	}

	/**
	 * "Minimal" means the bounds are shorter than two items: with itemSize 80 and a height of 150,
	 * 160 > 150, so BOTTOM_RIGHT rounds only the bottom corners.
	 */
	private fun getClosedBackgroundRes(): Drawable {
		val isMinimal = (getItemSize() * 2) > bounds.height()
		return if (isMinimal) {
			when (origin) {
				OriginPosition.BOTTOM_RIGHT -> createCornerBackground(topLeft = false, topRight = false, bottomRight = true, bottomLeft = true)
				OriginPosition.TOP_RIGHT -> createCornerBackground(topLeft = true, topRight = true, bottomRight = false, bottomLeft = false)
			}
		} else {
			when (origin) {
				OriginPosition.BOTTOM_RIGHT -> createCornerBackground(topLeft = true, topRight = false, bottomRight = false, bottomLeft = false)
				OriginPosition.TOP_RIGHT -> createCornerBackground(topLeft = false, topRight = false, bottomRight = false, bottomLeft = true)
			}
		}
	}

	/**
	 * getExtendedWidth never returns less than the bounds width, so the four-corner case arises
	 * only when the items need more room. With bounds 200 wide, three items and itemSize 80, the
	 * needed 320 exceeds 200.
	 */
	private fun getExtendedBackgroundRes(): Drawable {
		val isExtendedWiderThanPlaceableWidth = getExtendedWidth() > bounds.width()
		return if (isExtendedWiderThanPlaceableWidth) {
			createCornerBackground(topLeft = true, topRight = true, bottomRight = true, bottomLeft = true)
		} else {
			val isTooShorBounds = (getItemSize() * 2) > bounds.height()
			if (isTooShorBounds) {
				when (origin) {
					OriginPosition.BOTTOM_RIGHT -> createCornerBackground(topLeft = false, topRight = false, bottomRight = true, bottomLeft = true)
					OriginPosition.TOP_RIGHT -> createCornerBackground(topLeft = true, topRight = true, bottomRight = false, bottomLeft = false)
				}
			} else {
				createCornerBackground(topLeft = false, topRight = false, bottomRight = false, bottomLeft = false)
			}
		}
	}

	/**
	 * The item edge is the smaller of the max-size dimension and size / slotCount.
	 */
	private fun getItemSize(): Float =
		min(
			resources.getDimensionPixelSize(DimenRes.de_document_page_options_item_max_size).toFloat(),
			size / slotCount
		)

	private fun createCornerBackground(topLeft: Boolean, topRight: Boolean, bottomRight: Boolean, bottomLeft: Boolean): Drawable {
		val shape = GradientDrawable().apply {
			shape = GradientDrawable.RECTANGLE
			val topLeftRadius = if (topLeft) context.dp(8f) else 0f
			val topRightRadius = if (topRight) context.dp(8f) else 0f
			val bottomRightRadius = if (bottomRight) context.dp(8f) else 0f
			val bottomLeftRadius = if (bottomLeft) context.dp(8f) else 0f
			// GradientDrawable reads x/y radius pairs in the order top-left, top-right,
			// bottom-right, bottom-left, and each rounded corner gets 8 dp.
			cornerRadii = floatArrayOf(
				topLeftRadius,
				topLeftRadius,
				topRightRadius,
				topRightRadius,
				bottomRightRadius,
				bottomRightRadius,
				bottomLeftRadius,
				bottomLeftRadius
			)
			setColor(context.color(ColorRes.de_document_page_options_background_color))
		}
		return shape
	}

	/**
	 * progress is zeroed before positionViews, so the view lands exactly on the closed position.
	 */
	private fun resetToClosed() {
		closeBinding.root.visibility = View.INVISIBLE
		mainBinding.root.visibility = View.VISIBLE
		progress = 0f
		background = getClosedBackgroundRes()
		layoutParams = layoutParams.apply { width = getClosedWidth().toInt() }
		// Recalculate positions based on current bounds and size
		positionViews()
	}

	/**
	 * 0 means closed and 1 means fully extended. It drives position interpolation, item alpha in
	 * onLayout and the click gate in onItemClick.
	 */
	private var progress = 0f
	/**
	 * Makes expand and collapse ignore calls while an animation is running, and onAnimationEnd
	 * clears it.
	 */
	private var isAnimating = false

	private lateinit var mainBinding: DocumentPageOptionMainBinding
	private lateinit var closeBinding: DocumentPageOptionMainBinding

	private fun onMainClick(view: View) {
		Log.e(TAG, "extend")
		expand()
	}

	private fun onCloseClick(view: View) {
		Log.e(TAG, "close")
		collapse()
	}

	/**
	 * Replaces the view's own params with a fresh square, which also resets width to one item, so
	 * updateLayout sets the width again afterwards when not closed.
	 */
	private fun relayoutItems() {
		val itemSize = getItemSize().toInt()
		// Update own size and main and close item sizes
		layoutParams = FrameLayout.LayoutParams(itemSize, itemSize)

		mainBinding.root.layoutParams = LayoutParams(itemSize, itemSize)
		closeBinding.root.layoutParams = LayoutParams(itemSize, itemSize)
		// Update item view sizes
		itemViews.forEach { itemView ->
			var lp = itemView.root.layoutParams
			// Item views created in setItems already carry params; this branch covers any view
			// without them.
			if (lp == null) {
				lp = LayoutParams(itemSize, itemSize)
			}
			lp!!.width = itemSize
			lp!!.height = itemSize
			itemView.root.layoutParams = lp
		}
	}

	private fun positionViews() {
		val itemSize = getItemSize()
		val closedWidth = getClosedWidth()
		val extendedWidth = getExtendedWidth()

		// Determine vertical position based on origin and bounds height
		val isBoundsShort = bounds.height() > itemSize * 2
		val closedY = when (origin) {
			OriginPosition.BOTTOM_RIGHT -> {
				if (isBoundsShort) bounds.bottom - itemSize else bounds.bottom
			}
			OriginPosition.TOP_RIGHT -> {
				if (isBoundsShort) bounds.top else bounds.top - itemSize
			}
		}
		// Vertical position stays the same when extended
		val extendedY = closedY


		val closedX = bounds.right - closedWidth // Always right aligned for closed state
		// With bounds.left 50 and width 200, a 320 px extension starts at 50 - 60 = -10.
		val extendedX = if (extendedWidth <= bounds.width()) {
            // If extended fits, position it starting from the left of bounds
            bounds.left
		} else {
            // If extended is wider than bounds, center it horizontally over the bounds
            bounds.left - (extendedWidth - bounds.width()) / 2f
        }


		// Interpolate position based on progress
		val currentX = closedX + (extendedX - closedX) * progress
		val currentY = closedY + (extendedY - closedY) * progress

		x = currentX
		y = currentY
	}

	/**
	 * Finds the smallest current label size and applies it to every label as its only autosize
	 * preset, with unit 0 meaning pixels. The default 10000 is never used as a size when there are
	 * no items, because the second loop then does nothing.
	 */
	private fun applyUniformTextSize() {
		var minTextSize = 10000f

		itemViews.forEach { item ->
			if (item.label.textSize < minTextSize) {
				minTextSize = item.label.textSize
			}
		}

		itemViews.forEach { item ->
			TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
				item.label, intArrayOf(minTextSize.toInt()), 0
			)
		}
	}

	/**
	 * Shrinks from the current width to one item, running progress from 1 down to 0. The extended
	 * background is kept until the end so the corners don't change mid-animation.
	 */
	fun collapse() {
		if (this.isAnimating) return
		this.isAnimating = true

		closeBinding.root.visibility = INVISIBLE
		mainBinding.root.visibility = VISIBLE

		ValueAnimator.ofInt(width, getClosedWidth().toInt()).apply {
			addUpdateListener {
				progress = 1f - this.animatedFraction
				layoutParams = layoutParams.apply { width = (it.animatedValue as Int) }
			}
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					this@DocumentPageOptionsView.isAnimating = false
					background = getClosedBackgroundRes()
				}
			})
			duration = 200
			start()
		}
	}

	/**
	 * The extended background and item visibility are set before the width grows, so the items
	 * show as the view widens.
	 */
	private fun expand() {
		if (this.isAnimating) return
		this.isAnimating = true

		closeBinding.root.visibility = VISIBLE
		mainBinding.root.visibility = INVISIBLE

		background = getExtendedBackgroundRes()

		itemViews.forEach {
			it.root.visibility = VISIBLE
		}

		applyUniformTextSize()

		ValueAnimator.ofInt(width, getExtendedWidth().toInt()).apply {
			addUpdateListener {
				progress = this.animatedFraction
				val value = it.animatedValue as Int
				layoutParams = layoutParams.apply { width = value }
			}
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					this@DocumentPageOptionsView.isAnimating = false
				}
			})
			duration = 200
			start()
		}
	}

	/**
	 * Only reacts to real size or position changes. The main and close buttons go at the right
	 * end, and the items are centred to their left. With width 400, itemSize 80 and 3 items, itemX
	 * starts at 40, putting items at 40, 120 and 200 and the buttons at 320.
	 */
	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)
		if (changed) {
			val itemSize = getItemSize()
			val end = width - itemSize
			mainBinding.root.x = end
			closeBinding.root.x = end

			// Calculate initial position for items
			val totalItemsWidth = items.size * itemSize
			// Center items in the space left of the main item
			var itemX = (width - itemSize) / 2f - totalItemsWidth / 2f

			itemViews.forEachIndexed {index, it ->
				it.root.x = itemX
				// Items fade in with progress and are hidden once it is back at 0.
				it.root.alpha = progress
				itemX += itemSize
				if(progress <= 0f){
					it.root.visibility = INVISIBLE
				}else{
					it.root.visibility = VISIBLE
				}
			}

			// Update positions after layout change
			positionViews()

		}
	}

	/**
	 * Only stores the value, which takes effect the next time the background or position is
	 * computed.
	 */
	fun setOriginPosition(origin: OriginPosition) {
		this.origin = origin
	}

	/**
	 * Tears down previous item views and inflates one per entry, attached to this view and sized
	 * from the current item size. Calling it after updateLayout gives them the right size.
	 */
	fun setItems(
		mainItem: PageOption,
		itemsDataList: ArrayList<PageOption>,
	) {
		this.items.clear()
		this.items.addAll(itemsDataList)

		this.mainItem = mainItem
		mainItem.bindMainView(mainBinding)
		closeItem.bindMainView(closeBinding)
		closeBinding.root.visibility = INVISIBLE

		// Clear existing item views
		itemViews.forEach {
			(it.root.parent as ViewGroup).removeView(it.root)
		}
		itemViews.clear()

		// Inflate item views
		val childWidth = getItemSize().toInt()
		val childHeight = getItemSize().toInt()
		itemsDataList.forEach { item ->
			val itemView = DocumentPageOptionItemBinding.inflate(LayoutInflater.from(context), this, true)
			val childParams = LayoutParams(childWidth, childHeight) // Use item size for child params
			itemView.root.layoutParams = childParams // Set params
			itemView.root.setOnClickListener { onItemClick(item, it) }
			itemViews.add(itemView)
			item.bindItemView(itemView)
			itemView.root.visibility = View.INVISIBLE // Start hidden
		}

	}
    /**
     * progress reaches 1 only at the end of expand, so taps during an animation or while closed do
     * nothing.
     */
    private fun onItemClick(item: PageOption, view: View) {
		// Only allow clicks when the list is fully expanded
		if (progress >= 1f) {
			item.onClick?.invoke()
		}
	}

	/**
	 * Bounds are sr shifted by (centerX, centerY).
	 */
	fun updateLayout(centerX: Float, centerY: Float, sr: RectF, size: Float, isClosed: Boolean) {
		this.bounds.set(sr)
        this.bounds.offset(centerX, centerY)
		this.size = size

		if(isClosed){
			resetToClosed()
		}
		// Update layout params and positions
		relayoutItems()
		positionViews() // Initial position if closed, or update current position if extended
		// relayoutItems has just shrunk the width to one item, so an extended view is widened
		// again here.
		if(isClosed.not()) {
			// If currently extended, trigger a size update based on new bounds
			layoutParams = layoutParams.apply {
				width =
					if (progress > 0f) getExtendedWidth().toInt() else getClosedWidth().toInt()
			}
		}

	}

	private fun getClosedWidth(): Float {
		// Closed state is just the size of the main item
		return getItemSize()
	}

	/**
	 * Returns the larger of the bounds width and the width the items need.
	 */
	private fun getExtendedWidth(): Float {
		// Extended state spans the bounds width, but not less than the minimal extended width
		val calculatedWidth = getMinimalExtendedWidth()
        if (bounds.width() > calculatedWidth) {
            return bounds.width()
        }
        return calculatedWidth
	}

	private fun getMinimalExtendedWidth(): Float {
		// Minimum width when extended is main item + # of items, each of item slot size
		return getItemSize() * (1 + items.size)
	}


	/**
	 * Equality compares onClick by reference, so two options with separately created lambdas are
	 * unequal.
	 */
	class PageOption(
		private val iconRes: Int,
		private val text: String?,
		val onClick: (() -> Unit)?
	) {

		fun bindMainView(mainItemView: DocumentPageOptionMainBinding) {
			mainItemView.icon.setImageResource(iconRes)
		}

		fun bindItemView(itemView: DocumentPageOptionItemBinding) {
			itemView.icon.setImageResource(iconRes)
			itemView.label.text = text
		}

		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is PageOption) return false
			if (iconRes != other.iconRes) return false
			if (text != other.text) return false
			if (onClick != other.onClick) return false
			return true
		}

		override fun hashCode(): Int {
			var result = iconRes.hashCode()
			// A null text hashes to 0 through Kotlin's nullable hashCode.
			result = 31 * result + text.hashCode()
			result = 31 * result + onClick.hashCode()
			return result
		}

		override fun toString(): String {
			return "DocumentPageOptionData(icon=$iconRes, text=$text, onClick=$onClick)"
		}

	}

	enum class OriginPosition {
		BOTTOM_RIGHT,
		TOP_RIGHT
	}

	/**
	 * Fades the whole control in over 150 ms without touching its expanded state.
	 */
	fun show(){
		animate().setDuration(150L).alpha(1f).start()
	}

	/**
	 * onEnd runs only after the fade-out finishes.
	 */
	fun hide(onEnd: Runnable? = null){
		animate().setDuration(150L).alpha(0f)
			.withEndAction { onEnd.runIfNotNull() }
			.start()
	}

	private fun Runnable?.runIfNotNull(){
		this?.run()
	}

}
