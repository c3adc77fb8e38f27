/*
 * Shows a folder picker backed by a FilePickerViewModel taken from the hosting context, which must
 * be both a ViewModelStoreOwner and a LifecycleOwner. The view observes the model's current
 * folder; each change refills one of two RecyclerViews, slides it in over the other and refreshes
 * the header. Item taps open subfolders and the back button asks the model to navigate back, and
 * both are ignored while a slide is running. The select and cancel buttons only report to the
 * listener, and select passes the current folder's id.
 */
package si.evlarix.filemanagerv2.ui.file_picker

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import model.FileItem
import viewmodel.FilePickerViewModel
import databinding.FilePickerBinding
import formatting.FileNameFormatter
import res.StringIds

class FilePickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs){

    private val binding = FilePickerBinding.inflate(LayoutInflater.from(context),this,true)
    private var viewModel: FilePickerViewModel? = null
    private var leftAdapter: FileListAdapter? = null
    private var rightAdapter: FileListAdapter? = null
    private var listener: FilePickerViewListener? = null
    /**
     * 0 until the first folder arrives, then 1 or 2 for whichever RecyclerView shows the current
     * folder.
     */
    private var selectionMode = 0
    /**
     * Id of the folder shown last; the next folder's id and parentId are compared with it to
     * choose refresh, forward or backward.
     */
    private var currentFolderId = 0L
    /**
     * True while a slide runs; it blocks item clicks and the back button so a second navigation
     * cannot start mid-animation.
     */
    private var animating = false

    private var rootFolderText  = ""
    /**
     * Format string applied to the folder's display name for the subtitle; the default "%s" yields
     * just the name.
     */
    private var normalFolderText = "%s"

    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        // Attached only to the incoming list's animation, so the flag clears when that one ends or
        // is cancelled.
        override fun onAnimationEnd(animation: Animator) { animating = false }
        override fun onAnimationCancel(animation: Animator) { animating = false }
        override fun onAnimationStart(animation: Animator) {}
    }

    private val itemListener = object : FileListAdapter.ItemListener{
        override fun onItemClicked(fi: FileItem) {
            if(animating)
                return

            if(fi.isFolder){
                //navigate into subfolder
                viewModel?.openFolder(fi)
            }
        }
    }

    init {
        // Must run first, because the observer registration below dereferences viewModel with !!.
        setupViewModel()

        binding.backButton.setOnClickListener(this::onBackButtonClick)
        binding.cancelButton.setOnClickListener(this::onCancelClick)
        binding.selectButton.setOnClickListener(this::onSelectClick)

        binding.recyclerView1.layoutManager = LinearLayoutManager(context)
        binding.recyclerView2.layoutManager = LinearLayoutManager(context)

        val lifecycleOwner = context as LifecycleOwner
        viewModel!!.getHeaderData().observe(lifecycleOwner, FolderObserver())
    }

    private fun updateHeader(){
        val headerData = viewModel?.getHeaderData()?.value

        if(headerData != null){
            if(headerData.isHomeFolder) {
                binding.titleText.text = context.getString(StringIds.Home_Folder)
                binding.subtitleText.text = rootFolderText
            }
            else if(headerData.isSharedFolder) {
                binding.titleText.text = context.getString(StringIds.Shared_Folders)
                binding.subtitleText.text = ""
            }
            else {
                binding.titleText.text = FileNameFormatter.getDisplayName(headerData)
                // For example, with normalFolderText "In %s" and display name Docs, the subtitle
                // becomes "In Docs".
                binding.subtitleText.text = String.format(
                        normalFolderText,
                        FileNameFormatter.getDisplayName(headerData)
                )
            }

            if(headerData.isSelectable)
                binding.selectButton.visibility = View.VISIBLE
            else
                binding.selectButton.visibility = View.GONE

            binding.detailsText.text = FileNameFormatter.getDetailsText(headerData, context)

            // Folder info is shown only for positive ids.
            if(headerData.id > 0){
                binding.folderInfoView.visibility = View.VISIBLE
            }
            else{
                binding.folderInfoView.visibility = View.INVISIBLE
            }

            // Keep the end of the header in view
            binding.headerScrollView.post { binding.headerScrollView.fullScroll(View.FOCUS_RIGHT) }
        }
        else{
            // Without header data nothing can be selected, so the select button is hidden.
            binding.selectButton.visibility = View.GONE
        }

        if(viewModel?.canNavigateBack() == true)
            binding.backButton.visibility = View.VISIBLE
        else
            binding.backButton.visibility = View.INVISIBLE
    }

    private fun setupViewModel(){
        // Throws ClassCastException unless the context is both owners; the ViewModel is then
        // scoped to that owner's store, so other users of the same store get the same instance.
        if(context !is ViewModelStoreOwner || context !is LifecycleOwner)
            throw ClassCastException("Please ensure that the provided Context is a valid FragmentActivity")

        val viewModelStoreOwner: ViewModelStoreOwner = context as ViewModelStoreOwner
        viewModel = ViewModelProvider(viewModelStoreOwner).get(FilePickerViewModel::class.java)
    }

    fun setFolderTexts(rootFolderText: String, normalFolderText: String){
        this.rootFolderText = rootFolderText
        this.normalFolderText = normalFolderText

        // Applies the new texts at once if a folder is already shown.
        updateHeader()
    }

    fun handleBackPressed(): Boolean{
        // Returns false when there is no view model or the model's navigateBack returns false, so
        // the caller can handle the press itself.
        return viewModel?.navigateBack() ?: false
    }

    fun setFilePickerViewListener(listener: FilePickerViewListener?){
        this.listener = listener
    }

    /**
     * target picks which RecyclerView (1 or 2) gets a fresh adapter for the current folder's
     * subfolders; forward null swaps instantly, true slides the new list in from the right, false
     * from the left.
     */
    private fun animateListSwitch(target: Int, forward: Boolean?){
        val newList: View
        val oldList: View

        if(target == 1){
            //Fill the first list
            leftAdapter = FileListAdapter(viewModel!!.getHeaderData().value, viewModel!!.getSubfolders())
            leftAdapter!!.setItemListener(itemListener)
            binding.recyclerView1.adapter = leftAdapter

            newList = binding.recyclerView1
            oldList = binding.recyclerView2
        }
        else{
            //Fill the second list
            rightAdapter = FileListAdapter(viewModel!!.getHeaderData().value, viewModel!!.getSubfolders())
            rightAdapter!!.setItemListener(itemListener)
            binding.recyclerView2.adapter = rightAdapter

            newList = binding.recyclerView2
            oldList = binding.recyclerView1
        }

        if(forward == null) {
            animating = false

            newList.visibility = View.VISIBLE
            oldList.visibility = View.GONE
        }
        else if(forward){
            animating = true

            //Slide left
            newList.visibility = View.VISIBLE
            oldList.visibility = View.VISIBLE

            oldList.x = 0f
            // Example: with width 1080, the old list moves from 0 to -1080 while the new one moves
            // from 1080 to 0 over 200 ms.
            newList.x = width.toFloat()
            oldList.animate().x( -width.toFloat()).setDuration(200).start()
            newList.animate().x(0f).setDuration(200).setListener(animatorListener).start()
        }
        else{
            animating = true

            //Slide right
            newList.visibility = View.VISIBLE
            oldList.visibility = View.VISIBLE

            oldList.x = 0f
            newList.x = -width.toFloat()
            oldList.animate().x( width.toFloat()).setDuration(200).start()
            newList.animate().x(0f).setDuration(200).setListener(animatorListener).start()
        }
    }

    private inner class FolderObserver : Observer<FileItem> {
        /**
         * The first emission fills list 1 with no animation, and the same id again refreshes the
         * current list in place. Any other folder goes to the other list. It counts as forward
         * only when its parentId equals the previous folder's id: going from folder 5 into a child
         * with parentId 5 slides left, while going up slides right.
         */
        override fun onChanged(h: FileItem) {
            if(selectionMode == 0){
                animateListSwitch(1, null)
                selectionMode = 1
            }
            else if(currentFolderId == h.id){
                //user is in the same folder - refresh
                animateListSwitch(selectionMode, null)
            }
            else{
                //new folder
                val forward = currentFolderId == h.parentId
                animateListSwitch(if(selectionMode > 1) 1 else 2, forward)
                selectionMode = if(selectionMode > 1) 1 else 2
            }
            currentFolderId = h.id

            updateHeader()
        }
    }

    private fun onBackButtonClick(v: View){
        if(!animating)
            handleBackPressed()
    }

    private fun onCancelClick(v: View){
        listener?.onCancelClicked()
    }

    private fun onSelectClick(v: View){
        // The select button is visible only when header data exists and is selectable.
        listener?.onFolderSelected(viewModel!!.getHeaderData().value!!.id)
    }

    interface FilePickerViewListener{
        fun onFolderSelected(folderId: Long)
        fun onCancelClicked()
    }

    companion object{
        private val TAG = FilePickerView::class.java.simpleName
    }
}
