/*
 * A horizontal, snapping carousel that offers three document-type labels (Document, ID card,
 * Passport) and reports the chosen type. A ConcatAdapter chains a one-item header spacer, the
 * label adapter and a one-item footer spacer, so a label's adapter position is its listData index
 * plus one. selectDocumentPosition scrolls to a label, while selectedDocumentType translates
 * between currentPosition and ScanTypes.DocumentType. Bound label holders are kept in
 * documentViewHolders so their text colours can be repainted against currentPosition.
 */
package si.evlarix.myscansv2.ui.scanner.camera

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import ce.DocumentTypeItemBinding
import ee.getColorCompat
import si.evlarix.myscansv2.ui.scanner.ScanTypes
import wd.ColorRes
import wd.DimenRes
import wd.StringRes

class DocumentTypeSelector(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    companion object {
        private val TAG = SelectionListener::class.java.simpleName
    }

    /**
     * Index into listData (0 Document, 1 ID card, 2 Passport), not into the concatenated adapter
     * whose first item is the header spacer; it starts on Document.
     */
    private var currentPosition = 0

    private var listener: SelectionListener? = null

    var listData = ArrayList<String>()
    var headerAdapter = SpacerAdapter()
    var footerAdapter = SpacerAdapter()
    var documentAdapter = DocumentTypeAdapter()
    /**
     * Label holders that are currently bound; entries leave through replaceHolder and the B
     * override below.
     */
    private val documentViewHolders = ArrayList<DocumentTypeAdapter.DocumentViewHolder>()
    var customLayoutManager: LinearLayoutManager

    val smoothScroller: RecyclerView.SmoothScroller

    init {
        // The order of these three adds fixes the index-to-type mapping that selectedDocumentType
        // relies on.
        listData.add(context.resources.getString(StringRes.Document))
        listData.add(context.resources.getString(StringRes.ID_Card))
        listData.add(context.resources.getString(StringRes.Passport))

        // The snap helper makes a scroll or fling come to rest with one item snapped to the centre
        // instead of stopping between labels.
        PagerSnapHelper().attachToRecyclerView(this)
        setHasFixedSize(true)

        customLayoutManager =
            object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {}

        setLayoutManager(customLayoutManager)
        smoothScroller = CenterSmoothScroller(context)
        l(DocumentTypeScrollListener(this))
        // All three child adapters use PREVENT, so saved layout state such as the scroll offset is
        // not restored into this list.
        headerAdapter.setStateRestorationPolicy(Adapter.StateRestorationPolicy.PREVENT)
        documentAdapter.setStateRestorationPolicy(Adapter.StateRestorationPolicy.PREVENT)
        footerAdapter.setStateRestorationPolicy(Adapter.StateRestorationPolicy.PREVENT)
        // Header, labels, footer in this order is why label positions are offset by one everywhere
        // else.
        setAdapter(ConcatAdapter(headerAdapter, documentAdapter, footerAdapter))
    }

    /**
     * Keeps at most one tracked holder per boundPosition, matched on the value the holder carries
     * when this is called, so repeated binds do not pile up duplicates.
     */
    private fun replaceHolder(holder: DocumentTypeAdapter.DocumentViewHolder) {
        val oldHolder =
            documentViewHolders.firstOrNull { v -> v?.boundPosition == holder.boundPosition }
        if (oldHolder != null) {
            documentViewHolders.remove(oldHolder)
        }
        documentViewHolders.add(holder)
    }

    private val centerItemPosition: Int
        get() {
            val child: View? = findChildViewUnder(width / 2f, height / 2f)
            if (child != null) {
                // Subtract the leading header spacer
                val adapterPosition: Int = f0(child) - 1
                return adapterPosition
            }
            return -1
        }

    private fun setNewCurrentPosition(newPosition: Int) {
        if (currentPosition != newPosition) {
            documentViewHolders.forEach { v ->
                if (v.boundPosition != newPosition) {
                    v.binding.text.setTextColor(
                        context.getColorCompat(
                            ColorRes.cp_document_type_selector_text_unselected
                        )
                    )
                } else {
                    v.binding.text.setTextColor(
                        context.getColorCompat(
                            ColorRes.cp_document_type_selector_text_selected
                        )
                    )
                }
            }
            currentPosition = newPosition
            selectedDocumentType?.let { listener?.onDocumentTypeSelected(it) }
        }
        currentPosition = newPosition
    }

    /**
     * Returns early when the index is already current; otherwise the target is shifted by one,
     * e.g. Passport at index 2 becomes adapter position 3 (spacer 0, labels 1 to 3).
     * currentPosition is not changed here.
     */
    fun selectDocumentPosition(pos: Int) {
        if (currentPosition == pos) return
        // Adapter positions are shifted by one because of the header spacer
        smoothScroller.p(pos + 1)
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    var selectedDocumentType: ScanTypes.DocumentType?
        get() {
            // Index 0 (Document) and any index outside 0..2 yield null, so callers see null for a
            // plain document.
            return when (currentPosition) {
                0 -> {
                    null
                }
                1 -> {
                    ScanTypes.DocumentType.ID_CARD
                }
                2 -> {
                    ScanTypes.DocumentType.PASSPORT
                }
                else -> {
                    null
                }
            }
        }
        set(type) {
            // Null and any type other than ID_CARD or PASSPORT select index 0.
            when (type) {
                ScanTypes.DocumentType.ID_CARD -> {
                    selectDocumentPosition(1)
                }
                ScanTypes.DocumentType.PASSPORT -> {
                    selectDocumentPosition(2)
                }
                else -> {
                    selectDocumentPosition(0)
                }
            }
        }

    /**
     * Read from resources on every access; the spacers use it to size themselves.
     */
    val itemWidth: Int
        get() {
            return context.resources.getDimensionPixelSize(DimenRes.cp_document_type_item_width)
        }

    interface SelectionListener {
        fun onDocumentTypeSelected(documentType: ScanTypes.DocumentType)
    }

    /**
     * Passing null clears the listener.
     */
    fun setDocumentTypeSelectorListener(listener: SelectionListener?) {
        this.listener = listener
    }

    inner class DocumentTypeAdapter :
        Adapter<DocumentTypeAdapter.DocumentViewHolder>() {

        /**
         * Colours the label as selected only when its index equals currentPosition at bind time,
         * and wires a tap to scroll to that index.
         */
        override fun onBindViewHolder(holder: DocumentViewHolder, @SuppressLint("RecyclerView") position: Int) {
            replaceHolder(holder)
            holder.boundPosition = position
            val data = listData.get(position)
            if (currentPosition != position) {
                holder.binding.text.setTextColor(
                    context.getColorCompat(
                        ColorRes.cp_document_type_selector_text_unselected
                    )
                )
            } else {
                holder.binding.text.setTextColor(
                    context.getColorCompat(
                        ColorRes.cp_document_type_selector_text_selected
                    )
                )
            }
            holder.binding.text.text = data
            holder.binding.root.setOnClickListener {
                selectDocumentPosition(position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
            val binding = DocumentTypeItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return DocumentViewHolder(binding)
        }

        override fun B(holder: DocumentViewHolder) {
            super.B(holder)
            // Drops the holder from documentViewHolders so later colour passes skip it.
            documentViewHolders.remove(holder)
        }

        override fun getItemCount(): Int {
            // Three labels, matching the entries added in init.
            return listData.size
        }

        inner class DocumentViewHolder(val binding: DocumentTypeItemBinding) : ViewHolder(
            binding.root
        ) {
            var boundPosition = -1
        }
    }

    /**
     * Supplies one empty View whose width pads the list so that the outermost labels can reach the
     * centre.
     */
    inner class SpacerAdapter :
        Adapter<SpacerAdapter.SpacerViewHolder>() {
        override fun onBindViewHolder(holder: SpacerViewHolder, position: Int) {
            // Reuses the view's existing params when it has them, otherwise creates fresh ones
            // that are then resized.
            val layoutParams: ViewGroup.LayoutParams =
                holder.view.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            val width: Int = itemWidth
            // Spacer width lets the first and last items sit in the center
            layoutParams.width = (this@DocumentTypeSelector.width - width) / 2
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            holder.view.layoutParams = layoutParams
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpacerViewHolder {
            val view = View(parent.context)
            return SpacerViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Exactly one spacer each for header and footer.
            return 1
        }

        inner class SpacerViewHolder(val view: View) :
            ViewHolder(view)
    }
}
