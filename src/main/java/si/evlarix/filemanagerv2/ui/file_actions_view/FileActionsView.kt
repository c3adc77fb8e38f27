/*
 * Implements a full-screen overlay that slides a bottom sheet up with actions for the selected
 * files, plus an info panel and a color-tag picker layered over it. A caller supplies action lists
 * through setActions, then calls updateFileActions for each new selection. That call stores the
 * files, filters each adapter's actions by their isVisible predicates, fills the title, preview
 * and info rows, sizes the content area and finally calls show. Tapping the backdrop or root calls
 * hide, and the animating flag makes show and hide ignore calls while a slide runs. Color-tag
 * picks flow from ColorTagAdapter through its listener to the view's FileActionListener, once per
 * selected file.
 */
package si.evlarix.filemanagerv2.ui.file_actions_view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import dc.FileColorTag
import dc.FileItem
import ed.FileSizeFormatter
import ed.getColorFromAttr
import fa.FileTypeUtils
import gd.FileActionsData
import lc.ColorTagItemBinding
import lc.FileActionItemBinding
import lc.FileActionsViewBinding
import lc.InfoRowItemBinding
import lc.ShareActionItemBinding
import mc.Analytics
import nc.FileNameFormatter
import nc.FileSizeUtils
import yb.AttrRes
import yb.DimenIds
import yb.DrawableIds
import yb.StringIds
import java.util.ArrayList
import java.util.Locale

class FileActionsView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Milliseconds; show and hide use it for both the whole-view fade and the sheet slide.
         */
        private val SLIDE_DURATION = 300L
        /**
         * Milliseconds for the cross-fades between the info panel and the color-tag overlay.
         */
        private val FADE_DURATION = 300L
    }

    /**
     * lateinit, but assigned first thing in init, so every other member can use it.
     */
    private lateinit var binding: FileActionsViewBinding
    /**
     * Files from the last updateFileActions call; null until then, so a color-tag pick before any
     * update reaches no listener.
     */
    private var selectedFiles: List<FileItem>? = null

    /**
     * Prebuilt action a caller can include in its lists; always enabled and visible, and its tap
     * opens the color-tag overlay, ignoring the file list it receives.
     */
    val colorTagAction = ActionData(DrawableIds.ic_colortag, resources.getString(StringIds.Color_tag),
            isEnabled = { true },
            isVisible = { true },
            tapAction = { showColorTag() })

    /**
     * Same shape as colorTagAction, but its tap opens the info panel.
     */
    val infoAction = ActionData(DrawableIds.ic_info, resources.getString(StringIds.Info),
            isEnabled = { true },
            isVisible = { true },
            tapAction = { showInfo() })

    /**
     * Null until setActions; updateFileActions uses safe calls, so before that it updates no
     * action list.
     */
    private var fileActionsAdapter:FileActionAdapter? = null
    private var shareActionsAdapter: ShareActionAdapter? = null
    /**
     * Created eagerly and attached in init; updateFileActions refills its rows only for
     * single-file selections.
     */
    private var infoAdapter=InfoRowAdapter()
    /**
     * Holds the highlighted tag; its listener is wired in init.
     */
    private var colorTagAdapter=ColorTagAdapter()

    /**
     * True from the start of show or hide until the sheet's slide end action runs; while true both
     * methods return at once, so a tap during a slide is dropped.
     */
    private var animating=false
    /**
     * Set as soon as show or hide starts, not when the animation ends; read by isActionsShown.
     */
    private var shown=false

    init {
        // Inflates with attachToParent true, so the layout's views become children of this
        // FrameLayout.
        binding=FileActionsViewBinding.inflate(LayoutInflater.from(context),this,true)
        layoutParams= FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A clickable mainLayout consumes taps on the sheet so they do not reach the root listener
        // that hides the view.
        binding.mainLayout.isClickable=true
        // Five columns is a starting value; the span count is replaced once mainLayout's width is
        // known, below.
        binding.fileActionsRecyclerView.layoutManager=GridLayoutManager(context,5)
        binding.fileActionsRecyclerView.adapter=fileActionsAdapter

        val shareActionsLayoutManager=FlexboxLayoutManager(context)
        shareActionsLayoutManager.d3(2)
        shareActionsLayoutManager.a3(0)
        shareActionsLayoutManager.b3(0)
        shareActionsLayoutManager.c3(1)
        binding.shareActionsRecyclerView.layoutManager=shareActionsLayoutManager
        binding.shareActionsRecyclerView.adapter=shareActionsAdapter

        // Both panels start hidden; show resets them to INVISIBLE again on each appearance.
        binding.colorTagOverlay.visibility= View.INVISIBLE

        // One column per enum constant, so every color tag fits on a single row.
        val spanCount=FileColorTag.values().size
        binding.colorTagsRecyclerView.layoutManager=GridLayoutManager(context,spanCount)
        colorTagAdapter.setListener2(object : ColorTagAdapter.ColorTagListener {
            override fun onColorTagSelected(colorTag: FileColorTag) {
                // A single pick is sent once per selected file, each with that file's id; the view
                // itself does not close the overlay.
                selectedFiles?.forEach { listener?.onFileActionSelected(it.id, colorTag) }
            }
        })
        binding.colorTagsRecyclerView.adapter=colorTagAdapter

        binding.infoLayout.visibility= View.INVISIBLE

        binding.infoRecyclerView.layoutManager=LinearLayoutManager(context)
        binding.infoRecyclerView.adapter=infoAdapter

        // Both the backdrop and the root call hide, so a tap anywhere outside the clickable sheet
        // dismisses the view.
        binding.mainLayoutBackdrop.setOnClickListener { onBackdropClick(it) }
        this.setOnClickListener { onRootClick(it) }
        binding.infoLayoutDoneButton.setOnClickListener { onInfoButtonClick(it) }

        binding.bottomsheetBehavior.setScrollingEnabled(false)

        // Fit as many action items per row as the main layout width allows
        if(binding.mainLayout.isLaidOut && !binding.mainLayout.isLayoutRequested){
            // Column width is the item width plus padding on both sides; e.g. a 1080 px layout
            // with 64 px items and 8 px padding gives 1080 / 80 = 13.5, truncated to 13 columns.
            val viewWidth = resources.getDimension(DimenIds.file_actions_view_file_action_item_width) + (resources.getDimension(DimenIds.file_actions_view_file_action_item_padding) * 2 )
            val spanCount=(binding.mainLayout.width / viewWidth).toInt()
            binding.fileActionsRecyclerView.layoutManager=GridLayoutManager(context,spanCount)
        }else{
            // Not yet measured, so the same computation waits for mainLayout's next layout pass.
            binding.mainLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removed first so the grid is rebuilt once, not on every later layout change.
                    view.removeOnLayoutChangeListener(this)
                    val viewWidth = resources.getDimension(DimenIds.file_actions_view_file_action_item_width) + (resources.getDimension(DimenIds.file_actions_view_file_action_item_padding) * 2 )
                    val spanCount=(binding.mainLayout.width / viewWidth).toInt()
                    binding.fileActionsRecyclerView.layoutManager=GridLayoutManager(context,spanCount)
                }
            })
        }
    }

    private fun hideInfoLayout(){
        this.binding.infoLayout.visibility= View.INVISIBLE
    }

    private fun hideOverlay(){
        this.binding.colorTagOverlay.visibility= View.INVISIBLE
    }

    private fun setPreviewBitmap(bitmap:Bitmap?){
        this.binding.previewImageView.setImageBitmap(bitmap)
    }

    private fun onBackdropClick(view: View){
        hide()
    }

    private fun onRootClick(view: View){
        hide()
    }

    private fun onInfoButtonClick(view: View){
        hideInfo()
    }

    /**
     * End action of the fade in hide; INVISIBLE rather than GONE keeps the view measured, so
     * height stays valid for the next show.
     */
    private fun setHiddenAfterFade(){
        this.visibility= View.INVISIBLE
    }

    /**
     * Called from the sheet's slide-down end action; clears the guard so the next show or hide can
     * run.
     */
    private fun onHideAnimEnd(){
        animating=false
    }

    /**
     * Called from the sheet's slide-up end action; clears the guard so the next show or hide can
     * run.
     */
    private fun onShowAnimEnd(){
        animating=false
    }

    /**
     * Runs after the info panel fades out in showColorTag; its alpha stays 0 until showInfo sets
     * it again before fading in.
     */
    private fun onInfoFadeOutEnd(){
        this.binding.infoLayout.visibility= View.INVISIBLE
    }

    /**
     * Runs after the overlay fades out in showInfo; showColorTag resets its alpha before the next
     * fade in.
     */
    private fun onOverlayFadeOutEnd(){
        this.binding.colorTagOverlay.visibility= View.INVISIBLE
    }

    /**
     * Describes one action button; isVisible is checked in updateActions, isEnabled on each bind,
     * and tapAction receives the selected files.
     */
    data class ActionData(var icon:Int,
                          var title:String,
                          var isEnabled:(FileActionsData)->Boolean,
                          var isVisible:(FileActionsData)->Boolean,
                          var tapAction:(List<FileItem>)->Unit)

    /**
     * Replaces both adapters; new adapters show no actions until the next updateFileActions, so
     * call this before the first update.
     */
    fun setActions(fileActions:List<FileActionsView.ActionData>,shareActions:List<FileActionsView.ActionData>){
        fileActionsAdapter=FileActionAdapter(fileActions)
        shareActionsAdapter=ShareActionAdapter(shareActions)
        this.binding.fileActionsRecyclerView.adapter=fileActionsAdapter
        this.binding.shareActionsRecyclerView.adapter=shareActionsAdapter
    }

    /**
     * Entry point for each new selection; it ends by calling show, either now or after
     * infoLayout's next layout pass, and show returns early if a slide is still running.
     */
    fun updateFileActions(context:Context,fileActionsData:FileActionsData){

        // Stored for the color-tag listener set up in init.
        selectedFiles=fileActionsData.files

        fileActionsAdapter?.updateActions(fileActionsData)
        shareActionsAdapter?.updateActions(fileActionsData)

        // With an empty list the header, preview, info rows and selected tag keep their values
        // from the previous call.
        if(fileActionsData.files.isNotEmpty()){

            if(fileActionsData.files.size==1){

                val item=fileActionsData.files[0]

                this.binding.infoLayoutTitle.text=nc.FileNameFormatter.name(item)

                this.binding.previewImageView.visibility=View.VISIBLE

                if(item.isFolder){
                    // Subtitle joins the folder label and a count formatted from children.size.
                    this.binding.infoLayoutSubTitle.text="${context.getString(StringIds.Folder)} ▸ ${context.getString(StringIds._s_Items,item.children.size)}"
                    this.binding.previewImageView.setImageResource(DrawableIds.file_manager_folder_item)
                }else{
                    // Subtitle is built from the upper-cased file type derived from the path.
                    this.binding.infoLayoutSubTitle.text=context.getString(StringIds.___Document,FileTypeUtils.typeOf(item.path).toUpperCase(Locale.ROOT))

                    // The thumbnail is requested at the preview view's current size; the callback
                    // sets the bitmap whenever it runs.
                    Analytics.thumbnailCache()
                        .load(
                            item.id,
                            this.binding.previewImageView.width,
                            this.binding.previewImageView.height
                        ) {
                            this.setPreviewBitmap(it)
                        }
                }

                val location= FileNameFormatter.location(item, context)

                val infoList=ArrayList<InfoRowData>()

                // Rows appear in this order: name, kind, size, location, created, modified;
                // InfoRowAdapter hides the border under the last one.
                infoList.add(InfoRowData(context.getString(StringIds.Name),FileNameFormatter.name(item)))
                if(item.isFolder){
                    infoList.add(InfoRowData(context.getString(StringIds.Kind),context.getString(StringIds.Folder)))
                }else{
                    infoList.add(InfoRowData(context.getString(StringIds.Kind),item.kind.toUpperCase(Locale.ROOT)))
                }
                infoList.add(InfoRowData(context.getString(StringIds.Size),"${ FileSizeUtils.bytes(item.path) / 1024 } KB"))
                infoList.add(InfoRowData(context.getString(StringIds.Where),location))
                infoList.add(InfoRowData(context.getString(StringIds.Created), FileSizeFormatter.format(item.created)))
                infoList.add(InfoRowData(context.getString(StringIds.Modified), FileSizeFormatter.format(item.modified)))

                this.infoAdapter.setRows(infoList)

                // Highlights the file's current tag so the overlay opens on it; multi-file
                // selections leave the previous highlight in place.
                this.colorTagAdapter.setSelectedColor(item.colorTag)
            }else{

                // Joins every name with ", " and no trailing separator: names a, b, c give "a, b,
                // c".
                var title=""
                for ((index,fileItem) in fileActionsData.files.withIndex()){
                    title += FileNameFormatter.name(fileItem)
                    if(index<fileActionsData.files.size-1){
                        title+=", "
                    }
                }

                this.binding.infoLayoutTitle.text=title

                // GONE removes the preview from layout, and clearing the drawable drops a
                // thumbnail left from a single-file selection.
                this.binding.previewImageView.visibility=View.GONE
                this.binding.previewImageView.setImageDrawable(null)
                this.binding.infoLayoutSubTitle.text=context.getString(StringIds._s_Items,fileActionsData.files.size)
            }
        }

        // Marks infoLayout for a new layout pass; while that pass is pending, isLayoutRequested is
        // true and the listener path below is taken.
        this.binding.infoLayout.requestLayout()
        // The content layout fills the view height below the title layout
        if(binding.infoLayout.isLaidOut && !binding.infoLayout.isLayoutRequested){
            val contentLayoutParams=binding.contentLayout.layoutParams
            // Example: a 2000 px view with a 300 px title layout and 40 px top padding gives a
            // 1660 px content area.
            contentLayoutParams.height=this.height - binding.titleLayout.height - this.binding.mainLayout.paddingTop
            binding.contentLayout.layoutParams=contentLayoutParams
            show()
        }else{
            // One-shot listener removed on its first call, so each listener resizes and shows
            // once.
            binding.infoLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    val contentLayoutParams=binding.contentLayout.layoutParams
                    contentLayoutParams.height=this@FileActionsView.height - binding.titleLayout.height - binding.mainLayout.paddingTop
                    binding.contentLayout.layoutParams=contentLayoutParams
                    show()
                }
            })
        }
    }

    /**
     * Binds InfoRowData pairs as label and value rows; setRows copies the caller's items into its
     * own list.
     */
    class InfoRowAdapter : RecyclerView.Adapter<InfoRowAdapter.InfoRowViewHolder>() {

        private var rows=ArrayList<InfoRowData>()

        override fun onBindViewHolder(viewHolder: InfoRowViewHolder, position: Int) {
            val item=this.rows[position]
            viewHolder.binding.infoItemLabelTextView.text=item.title
            viewHolder.binding.infoItemTextField.text=item.text
            // Row views are recycled, so the border is set both ways; only the last row hides it.
            if(position==this.rows.size-1){
                viewHolder.binding.bottomBorder.visibility=View.GONE
            }else{
                viewHolder.binding.bottomBorder.visibility=View.VISIBLE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoRowViewHolder {
            return InfoRowViewHolder(InfoRowItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }


        /**
         * Full refresh with notifyDataSetChanged; an empty list clears the panel.
         */
        fun setRows(data:ArrayList<InfoRowData>){
            this.rows.clear()
            this.rows.addAll(data)
            this.notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return rows.size
        }

        class InfoRowViewHolder(val binding: InfoRowItemBinding) : RecyclerView.ViewHolder(binding.root) {}
    }



    /**
     * Shows one cell per FileColorTag constant in declaration order, using the ordinal as adapter
     * position, and highlights the cell whose ordinal equals selectedOrdinal.
     */
    class ColorTagAdapter : RecyclerView.Adapter<ColorTagAdapter.ColorTagViewHolder>() {

        /**
         * Starts at 0, so the first enum constant is highlighted until setSelectedColor or a tap
         * changes it.
         */
        private var selectedOrdinal = 0

        private var listener:ColorTagListener?=null

        override fun onBindViewHolder(viewHolder: ColorTagViewHolder, position: Int) {
            // Position equals ordinal because getItemCount returns the number of constants.
            val item= enumValues<FileColorTag>()[position]

            // NO_COLOR gets a clear icon tinted from a theme attribute; other tags tint a shared
            // drawable with their argb using MULTIPLY.
            if(item==FileColorTag.NO_COLOR){
                viewHolder.binding.colorItemView.setImageResource(DrawableIds.baseline_clear_white_24)
                viewHolder.binding.colorItemView.setColorFilter(viewHolder.binding.colorItemView.context.getColorFromAttr(AttrRes.fav_color_tag_clear_icon_color))
            }else{
                viewHolder.binding.colorItemView.setImageResource(DrawableIds.ic_colortag_item)
                viewHolder.binding.colorItemView.setColorFilter(item.argb, PorterDuff.Mode.MULTIPLY)
            }

            if(item.ordinal==this.selectedOrdinal){
                viewHolder.binding.selectionView.setBackgroundResource(DrawableIds.ic_colortag_item_selected)
            }else{
                // Cleared explicitly because a recycled holder may still carry another tag's
                // highlight.
                viewHolder.binding.selectionView.background=null
            }

            // Reattached on each bind so the listener captures this position's tag.
            viewHolder.binding.root.setOnClickListener { onColorTagClick(item,it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorTagViewHolder {

            return ColorTagViewHolder(ColorTagItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }


        override fun getItemCount(): Int {
            return FileColorTag.values().size
        }

        /**
         * Highlights the tapped tag first, then forwards it; with no listener only the highlight
         * changes.
         */
        private fun onColorTagClick(item:FileColorTag, viewItem:View){
            selectColor(item.ordinal)
            this.listener?.onColorTagSelected(item)
        }

        fun setListener2(l:ColorTagListener){
            this.listener=l
        }

        fun setSelectedColor(color:FileColorTag){
            selectColor(color.ordinal)
        }

        interface ColorTagListener{
            fun onColorTagSelected(colorTag:FileColorTag)
        }

        /**
         * Rebinds every cell, since both the old and the new highlighted cells need redrawing.
         */
        private fun selectColor(ordinal:Int){
            this.selectedOrdinal=ordinal
            this.notifyDataSetChanged()
        }

        class ColorTagViewHolder(val binding: ColorTagItemBinding) : RecyclerView.ViewHolder(binding.root) {}
    }

    /**
     * Receives one call per selected file for each color-tag pick.
     */
    interface FileActionListener{
        fun onFileActionSelected(id:Long,colorTag:FileColorTag)
    }

    /**
     * Public, so it can be set directly as well as through setFileActionsViewListener.
     */
    var listener:FileActionListener?=null

    /**
     * Keeps the caller's full list and, in visibleActions, the subset whose isVisible passed on
     * the last updateActions; until then it shows nothing.
     */
    class FileActionAdapter(private val fileActionsList:List<ActionData>) : RecyclerView.Adapter<FileActionAdapter.FileActionViewHolder>(){

        private val visibleActions=ArrayList<ActionData>()

        private var fileActionsData:FileActionsData?=null

        override fun onBindViewHolder(viewHolder: FileActionViewHolder, position: Int) {
            val actionItem=this.visibleActions[position]

            // Titles containing a space may wrap to two lines; single-word titles stay on one.
            if (actionItem.title.contains(" ")) {
                viewHolder.binding.fileActionItemTextView.maxLines = 2
            } else {
                viewHolder.binding.fileActionItemTextView.maxLines = 1
            }

            viewHolder.binding.fileActionItemTextView.text=actionItem.title
            viewHolder.binding.fileActionItemImageView.setImageResource(actionItem.icon)
            // Alpha and click listener are reset first because holders are recycled and may carry
            // a dimmed or clickable state from another action.
            viewHolder.binding.root.alpha=1.0f
            viewHolder.binding.root.setOnClickListener(null)

            // With no FileActionsData yet the item is shown at full alpha but is not clickable.
            fileActionsData?.let{
                if(actionItem.isEnabled(it)){
                    viewHolder.binding.root.alpha=1.0f
                    // The listener captures the FileActionsData current at bind time;
                    // updateActions rebinds every item, so taps pass the latest files.
                    viewHolder.binding.root.setOnClickListener { view -> onActionClick(actionItem,it,view)}
                }else{
                    // Disabled actions stay visible, dimmed to 30%, and ignore taps.
                    viewHolder.binding.root.alpha=0.3f
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileActionViewHolder {
            return FileActionViewHolder(FileActionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun getItemCount(): Int {
            return this.visibleActions.size
        }

        /**
         * Rebuilds visibleActions from the full list each time, so an action hidden earlier
         * reappears once isVisible returns true again.
         */
        fun updateActions(fileActionsData:FileActionsData){
            this.fileActionsData=fileActionsData
            this.visibleActions.clear()
            for (action in this.fileActionsList){
                if(action.isVisible(fileActionsData)){
                    this.visibleActions.add(action)
                }
            }
            this.notifyDataSetChanged()
        }

        private fun onActionClick(action:ActionData,fileActionsData: FileActionsData, view:View){
            action.tapAction(fileActionsData.files)
        }

        class FileActionViewHolder(val binding: FileActionItemBinding) : RecyclerView.ViewHolder(binding.root) {}
    }

    /**
     * Same filtering, enabling and binding rules as FileActionAdapter, applied to share items laid
     * out by the flexbox manager.
     */
    class ShareActionAdapter(private val shareActionsList:List<ActionData>):RecyclerView.Adapter<ShareActionAdapter.ShareActionViewHolder>(){

        private val visibleActions=ArrayList<ActionData>()

        private var fileActionsData:FileActionsData?=null

        override fun onBindViewHolder(viewHolder: ShareActionViewHolder, position: Int) {
            val actionItem=this.visibleActions[position]

            if (actionItem.title.contains(" ")) {
                viewHolder.binding.shareActionItemTextView.maxLines = 2
            } else {
                viewHolder.binding.shareActionItemTextView.maxLines = 1
            }

            viewHolder.binding.shareActionItemTextView.text=actionItem.title
            viewHolder.binding.shareActionItemImageView.setImageResource(actionItem.icon)
            viewHolder.binding.root.alpha=1.0f
            viewHolder.binding.root.setOnClickListener(null)

            fileActionsData?.let {
                if(actionItem.isEnabled(it)){
                    viewHolder.binding.root.alpha=1.0f
                    viewHolder.binding.root.setOnClickListener { view -> onShareActionClick(actionItem,it,view) }
                }else{
                    viewHolder.binding.root.alpha=0.3f
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareActionViewHolder {
            return ShareActionViewHolder(ShareActionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        fun updateActions(fileActionsData:FileActionsData){
            this.fileActionsData=fileActionsData
            this.visibleActions.clear()
            for (action in this.shareActionsList){
                if(action.isVisible(fileActionsData)){
                    this.visibleActions.add(action)
                }
            }
            this.notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return visibleActions.size
        }

        private fun onShareActionClick(action:ActionData,fileActionsData: FileActionsData, view:View){
            action.tapAction(fileActionsData.files)
        }

        class ShareActionViewHolder(val binding: ShareActionItemBinding):RecyclerView.ViewHolder(binding.root){}
    }

    /**
     * Fades the whole view out while sliding the sheet down by the view's height; the fade's end
     * action makes the view INVISIBLE.
     */
    fun hide(){
        if(animating){
            return
        }

        animating=true
        shown=false

        this.animate().alpha(0.0f).setDuration(SLIDE_DURATION).withEndAction(){ setHiddenAfterFade()}
        binding.bottomsheetBehavior.S(0,0)
        // Only this slide's end action clears animating, so the guard lasts as long as the slide,
        // not the fade.
        binding.bottomsheetBehavior.animate().y(this.height.toFloat()).setDuration(SLIDE_DURATION).withEndAction { onHideAnimEnd() }
    }

    /**
     * Label and value of one info row.
     */
    data class InfoRowData(var title:String, var text:String)

    fun setFileActionsViewListener(l:FileActionListener){
        this.listener=l
    }

    /**
     * Both panels are reset so the sheet reappears showing the actions, not a panel left open
     * earlier.
     */
    fun show(){
        if(animating){
            return
        }

        animating=true
        shown=true

        this.binding.infoLayout.visibility= View.INVISIBLE
        this.binding.colorTagOverlay.visibility= View.INVISIBLE

        this.visibility= View.VISIBLE
        // Alpha goes from 0 to 1, fading the view in over the same duration as the slide.
        this.alpha=0.0f
        this.animate().alpha(1.0f).setDuration(SLIDE_DURATION)
        // Resets the sheet's scroll, then places it just below the bottom edge so it slides up to
        // y 0.
        this.binding.bottomsheetBehavior.setScrollY(0)
        this.binding.bottomsheetBehavior.y=this.height.toFloat()
        this.binding.bottomsheetBehavior.animate().y(0.0f).setDuration(SLIDE_DURATION).withEndAction { onShowAnimEnd() }
    }

    /**
     * Cross-fades from the info panel to the color-tag overlay; the info panel turns INVISIBLE
     * when its fade ends.
     */
    fun showColorTag(){

        this.binding.colorTagOverlay.visibility= View.VISIBLE
        this.binding.colorTagOverlay.alpha=0.0f
        this.binding.colorTagOverlay.animate().alpha(1.0f).setDuration(FADE_DURATION)

        this.binding.infoLayout.animate().alpha(0.0f).setDuration(FADE_DURATION)
            .withEndAction { onInfoFadeOutEnd() }

        this.binding.bottomsheetBehavior.S(0,binding.colorTagOverlay.height)
    }

    /**
     * Mirror of showColorTag: fades the info panel in and the overlay out.
     */
    fun showInfo(){

        this.binding.infoLayout.visibility= View.VISIBLE
        this.binding.infoLayout.alpha=0.0f
        this.binding.infoLayout.animate().alpha(1.0f).setDuration(FADE_DURATION)

        this.binding.colorTagOverlay.animate().alpha(0.0f).setDuration(FADE_DURATION)
            .withEndAction { onOverlayFadeOutEnd() }

        this.binding.bottomsheetBehavior.S(0,binding.infoLayout.height)
    }

    /**
     * Called by the Done button; fades both panels out, since either may be open, and each turns
     * INVISIBLE when its own fade ends.
     */
    fun hideInfo(){

        this.binding.infoLayout.animate().alpha(0.0f).setDuration(FADE_DURATION)
            .withEndAction { hideInfoLayout() }

        this.binding.colorTagOverlay.animate().alpha(0.0f).setDuration(FADE_DURATION)
            .withEndAction { hideOverlay() }

        this.binding.bottomsheetBehavior.S(0,0)
    }

    /**
     * Reflects the latest show or hide request and changes at the start of its animation.
     */
    fun isActionsShown():Boolean{
        return shown
    }
}
