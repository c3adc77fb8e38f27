/*
 * Shows a vertical list of stamps and forwards each user action to one registered
 * StampsListEditorListener instead of changing the stamps itself. The host sets the listener with
 * setStampsListEditorView and the contents with setData. The inner adapter reads the stamps field
 * on every bind, so replacing that field and notifying the adapter refreshes the list. Thumbnails
 * are decoded on a background dispatcher at the image view's laid-out size. A decoded thumbnail is
 * applied only if the holder is still bound to the same position.
 */
package si.evlarix.myscansv2.ui.annotations.stamps

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import model.StampData
import model.StampType
import model.StampsData
import databinding.StampItemBinding2
import databinding.StampsListEditorBinding
import imaging.ImageRotator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StampsListEditorView(context: Context) : FrameLayout(context) {
    /**
     * Null until setStampsListEditorView is called, and every call uses ?., so clicks before then
     * are dropped.
     */
    private var listener: StampsListEditorListener? = null
    private lateinit var binding: StampsListEditorBinding
    private var mLayoutManager: LinearLayoutManager
    private var adapter: StampsListAdapter

    /**
     * Starts empty, so the adapter reports zero items and updateEmptyState can run in init before
     * any setData call.
     */
    private var stamps: StampsData = StampsData()

    companion object {
        private val TAG = StampsListEditorView::class.java.simpleName
    }

    /**
     * Row actions pass the stamp's fileName, except onSignStamp, which receives the whole
     * StampData.
     */
    interface StampsListEditorListener {
        fun onNewTextStamp()
        fun onNewImageStamp()
        fun onAddClick()
        fun onPopupClosed()
        fun onRenameStamp(fileName: String)
        fun onSignStamp(annotationStamp: StampData)
        fun onShareStamp(fileName: String)
        fun onDeleteStamp(fileName: String)
    }

    init {
        binding = StampsListEditorBinding.inflate(LayoutInflater.from(context),this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        binding.addButton.setOnClickListener { view ->
            onAddButtonClick(view)
        }

        binding.editButton.setOnClickListener { view ->
            onEditButtonClick(view)
        }

        binding.signButton.setOnClickListener { view ->
            onSignButtonClick(view)
        }

        //stamps popup window
        binding.newStampPopup.setNewStampPopupViewListener(object: NewStampPopupView.NewStampPopupViewListener {
            override fun onDelete() {
                listener?.onNewTextStamp()
            }
            override fun onEdit() {
                listener?.onNewImageStamp()
            }
            override fun onAdd() {
                listener?.onPopupClosed()
            }
        })

        // set up the RecyclerView
        mLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {}
        binding.stampsList.layoutManager = mLayoutManager
        adapter = StampsListAdapter()
        binding.stampsList.adapter = adapter
        // Must run after the adapter exists; with the initial empty stamps it makes the sign
        // button visible.
        updateEmptyState()
    }

    private fun onAddButtonClick(view: View) {
        listener?.onAddClick()
    }
    /**
     * Moves the anchor's screen position to its bottom-right corner; an anchor at (100, 400) sized
     * 48x48 gives (148, 448) for showLeftOf.
     */
    private fun onEditButtonClick(view: View) {
        val location = IntArray(2)
        binding.popupAnchor.getLocationOnScreen(location)
        location[0] += binding.popupAnchor.width
        location[1] += binding.popupAnchor.height

        binding.newStampPopup.showLeftOf(location[0], location[1])
        binding.newStampPopup.show()

    }
    /**
     * Uses the middle of the sign button's bottom edge; a button at (20, 900) sized 120x60 gives
     * (80, 960).
     */
    private fun onSignButtonClick(view: View) {
        val location = IntArray(2)
        binding.signButton.getLocationOnScreen(location)

        location[0] += binding.signButton.width / 2
        location[1] += binding.signButton.height

        binding.newStampPopup.showAt(location[0], location[1])
        binding.newStampPopup.show()
    }
    private fun onRenameClick(annotationStamp: StampData, view: View) {
        listener?.onRenameStamp(annotationStamp.fileName)
    }
    private fun onDeleteClick(annotationStamp: StampData, view: View) {
        listener?.onDeleteStamp(annotationStamp.fileName)
    }
    private fun onShareClick(annotationStamp: StampData, view: View) {
        listener?.onShareStamp(annotationStamp.fileName)
    }
    private fun onSignClick(annotationStamp: StampData, view: View) {
        listener?.onSignStamp(annotationStamp)
    }


    fun setStampsListEditorView(listener: StampsListEditorListener?) {
        this.listener = listener
    }

    /**
     * The toolbar sign button shows only when there are no stamps; INVISIBLE keeps its space in
     * the layout.
     */
    private fun updateEmptyState() {
        if (stamps.stampsList.isEmpty()) {
            binding.signButton.visibility = VISIBLE
        } else {
            binding.signButton.visibility = INVISIBLE
        }
    }
    /**
     * No per-item diff is computed, so every row is rebound.
     */
    fun setData(stampsData: StampsData) {
        stamps = stampsData
        adapter.notifyDataSetChanged()
        updateEmptyState()
    }

    inner class StampsListAdapter :
        RecyclerView.Adapter<StampsListAdapter.StampViewHolder>() {


        /**
         * boundPosition holds the position last bound here; background decodes check it so a
         * recycled holder never shows another row's image.
         */
        inner class StampViewHolder(val binding: StampItemBinding2) : RecyclerView.ViewHolder(binding.root) {
            var boundPosition: Int = -1
        }


        /**
         * The click lambdas capture current, so each button acts on the stamp bound at this
         * moment.
         */
        override fun onBindViewHolder(holder: StampViewHolder, @SuppressLint("RecyclerView") position: Int) {
            holder.boundPosition = position
            val current = stamps.stampsList[position]

            holder.binding.renameButton.setOnClickListener {
                onRenameClick(current, it)
            }
            holder.binding.deleteButton.setOnClickListener {
                onDeleteClick(current, it)
            }
            holder.binding.shareButton.setOnClickListener {
                onShareClick(current, it)
            }

            if (current.type == StampType.SIGN) {
                holder.binding.renameButton.visibility = INVISIBLE
            } else {
                holder.binding.renameButton.visibility = VISIBLE
            }

            holder.binding.signButton.setOnClickListener {
                onSignClick(current, it)
            }

            // Cleared first so a recycled view drops the previous stamp's image while the new one
            // decodes.
            holder.binding.image.setImageBitmap(null)

            // The decode needs the view's real width and height, which are valid only once it is
            // laid out with no layout pending.
            if (ViewCompat.isLaidOut(holder.binding.image) && !holder.binding.image.isLayoutRequested) {
                MainScope().launch(Dispatchers.IO) {
                    val bitmap = ImageRotator.decodeBitmap(
                        current.file.absolutePath,
                        holder.binding.image.width, holder.binding.image.height
                    )
                    withContext(Dispatchers.Main) {
                        // Skips the result if the holder was rebound to another position during
                        // decoding.
                        if (holder.boundPosition == position) {
                            holder.binding.image.setImageBitmap(bitmap)
                        }
                    }
                }
            } else {
                // Otherwise, add an OnLayoutChangeListener to wait for layout
                holder.binding.image.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // Removed first so later layouts don't start repeated decodes for this
                        // bind.
                        v.removeOnLayoutChangeListener(this)

                        MainScope().launch(Dispatchers.IO) {
                            val bitmap = ImageRotator.decodeBitmap(current.file.absolutePath,
                                holder.binding.image.width, holder.binding.image.height)
                            withContext(Dispatchers.Main) {
                                if (holder.boundPosition == position) {
                                    holder.binding.image.setImageBitmap(bitmap)
                                }
                            }
                        }
                    }
                })
            }
            // Forces a layout pass so a listener added in the else branch fires even if nothing
            // else relayouts the view.
            holder.binding.image.requestLayout()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): StampViewHolder {
            val itemBinding = StampItemBinding2.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            return StampViewHolder(itemBinding)
        }

        override fun getItemCount(): Int {
            return stamps.stampsList.size
        }

    }
}
