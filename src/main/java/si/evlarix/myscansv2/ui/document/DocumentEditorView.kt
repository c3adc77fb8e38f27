/*
 * Hosts a document page editor that shows the same pages in three views kept in step: a horizontal
 * list, a full-screen pager and a seek strip, plus top and bottom bars and share and new-page
 * popups. Listeners wired in init pass a page change from one view to the others, and user actions
 * go out to the host through Listener. The mode, transitioning and barsVisible fields decide which
 * transitions may run. Opening or closing annotations animates a page copy in
 * animatingDocumentPageView, then swaps visibility between this view and the annotations editor
 * the host supplies.
 */
package si.evlarix.myscansv2.ui.document

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import databinding.DocumentEditorBinding
import model.DocumentPage
import si.evlarix.myscansv2.ui.annotations.AnnotationsEditorView

/**
 * Built from XML with attrs; init inflates the layout into this FrameLayout and sets its own
 * layout params to fill both dimensions.
 */
class DocumentEditorView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    companion object {
        private val TAG: String = DocumentEditorView::class.java.simpleName

        /**
         * Used as the end step of a full-screen fade-in; a null callback means nothing runs after
         * the fade.
         */
        private fun runEndAction(endAction: Runnable?) {
            endAction?.run()
        }

        /**
         * End step of a list fade-in; like runEndAction, a null callback is skipped.
         */
        private fun runListEndAction(endAction: Runnable?) {
            endAction?.run()
        }
    }

    /**
     * Bars can only be hidden in FULL_SCREEN, and setMode with animate switches list and pager
     * visibility between the two values.
     */
    enum class ViewMode {
        LIST,
        FULL_SCREEN,
    }

    /**
     * The return value of onPageEditRequested decides whether an annotations transition starts,
     * and getAnnotationsEditor supplies the view whose visibility is swapped with this one.
     */
    interface Listener {
        fun onPageMoved(fromPos: Int)
        fun onPagesSwapped(fromPos: Int, toPos: Int)
        fun onPageCropped(position: Int?)
        fun onPageRotated(position: Int)
        fun onPageExported(position: Int?)
        fun onPageFiltered(position: Int?)
        fun onPageDuplicated(position: Int)
        fun onPageAnnotated(position: Int?)
        fun onPageDeleted(position: Int)
        fun onPageShared(position: Int?)
        fun onPageSelected(position: Int)
        fun onNewPageRequested()
        fun getAnnotationsEditor(): AnnotationsEditorView
        fun onDeleteRequested()
        fun onPageEditRequested(position: Int, bitmap: Bitmap?): Boolean
        fun onPageClick()
        fun onAnnotationsDismissed()
    }

    /**
     * Also read by LayoutChangeListener, so it must be set before any layout pass can call that
     * listener.
     */
    private lateinit var binding: DocumentEditorBinding

    private var listener: Listener? = null
    /**
     * Set when the animated exit from full screen starts and cleared in finishFullScreenExit;
     * while true the toggle button and back key do not start another exit.
     */
    private var transitioning: Boolean = false
    /**
     * When true the new and annotate buttons stay hidden, the no-pages prompt is suppressed and
     * addButton clicks are ignored.
     */
    private var readOnly: Boolean = false
    private var mode: ViewMode = ViewMode.LIST
    /**
     * Logical bar state, changed at once even while a fade is still running, so repeated show or
     * hide calls return early.
     */
    private var barsVisible: Boolean = true

    init {
        binding = DocumentEditorBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        binding.fullScreensButton.setOnClickListener { onFullScreenToggleClick(it) }
        binding.annotationsButton.setOnClickListener { onAnnotateClick(it) }
        binding.newButton.setOnClickListener { onNewPageClick(it) }
        binding.shareButton.setOnClickListener { onShareClick(it) }
        binding.addButton.setOnClickListener { onAddPageClick(it) }

        // A selection in the horizontal list moves the seek strip and the pager; a pager change
        // moves only the seek strip; a seek change moves the list and the pager.
        binding.horizontalList.setHorizontalDocumentListViewListener(object : HorizontalDocumentListView.HorizontalDocumentListViewListener {
            override fun onPageSelected(position: Int) {
                binding.seekList.scrollToPage(position)
                binding.fullScreen.setCurrentPage(position)
            }
        })

        binding.fullScreen.setFullScreenDocumentListViewListener(object : FullScreenDocumentListView.FullScreenDocumentListViewListener {
            override fun onChange(position: Int) {
                binding.seekList.scrollToPage(position)
            }
        })

        binding.seekList.setDocumentPageSeekListViewListener(object : DocumentPageSeekListView.DocumentPageSeekListViewListener {
            override fun onPageChanged(position: Int) {
                binding.horizontalList.scrollToPage(position)
                binding.fullScreen.setCurrentPage(position)
            }
        })

        // The popup only reports a capture request; the host does the capturing.
        binding.newPopupView.setNewPagePopupViewListener(object : NewPagePopupView.NewPagePopupViewListener {
            override fun onCaptureRequested() {
                listener?.onNewPageRequested()
            }
        })

        // The position the popup holds is passed on unchanged; onShareClick sets it to null before
        // opening.
        binding.sharePopupView.setSharePopupViewListener(object : SharePopupView.SharePopupViewListener {
            override fun onShareRequested(position: Int?) {
                listener?.onPageShared(position)
            }

            override fun onExportRequested(position: Int?) {
                listener?.onPageExported(position)
            }
        })

        // The empty-state text opens the same new-page popup, anchored under the text instead of
        // at the bottom bar.
        binding.noPagesNewText.setOnClickListener { onNewPagePopupClick(it) }
    }

    /**
     * Callback of animateInAnnotationsFullScreen in openPageAt: this view is shown with the
     * annotations editor hidden, then the pager fades in from alpha 0 and the animating copy is
     * cleared at the end of the fade.
     */
    private fun showAnnotationsAfterFade(annotationsEditor: AnnotationsEditorView) {
        visibility = VISIBLE
        annotationsEditor.visibility = INVISIBLE
        animateFullScreenAlpha(true) {
            clearListTransition()
        }
    }

    private fun clearListTransition() {
        binding.animatingDocumentPageView.hideUnlessZoomingIn()
    }

    /**
     * List counterpart of showAnnotationsAfterFade, reached from animateInAnnotationsPage in
     * openPageAt.
     */
    private fun showListAnnotationsAfterFade(annotationsEditor: AnnotationsEditorView) {
        visibility = VISIBLE
        annotationsEditor.visibility = INVISIBLE
        animateListAlpha(true) {
            clearListTransitionAfterFade()
        }
    }

    private fun clearListTransitionAfterFade() {
        binding.animatingDocumentPageView.hideUnlessZoomingIn()
    }

    /**
     * Animates the selected full-screen page back onto its list slot. If either page view is null,
     * it switches to LIST with animate so bars show and the pager hides, then fades the list in.
     * Otherwise the chain animateOutToListPage, onListFadedInForExit, finishFullScreenExit ends in
     * LIST mode, with mode still FULL_SCREEN until the last step.
     */
    private fun enterFullScreen(documentPageView: DocumentPageView?, fullScreenDocumentPageView: FullScreenDocumentPageView?) {
        if (documentPageView == null || fullScreenDocumentPageView == null) {
            setMode(ViewMode.LIST, true)
            animateListAlpha(true)
            return
        }
        transitioning = true
        setBarsVisible(true, true)
        binding.animatingDocumentPageView.animateOutToListPage(fullScreenDocumentPageView, documentPageView) {
            onListFadedInForExit()
        }
        // The pager is hidden while the animating copy stands in for the page.
        binding.fullScreen.visibility = INVISIBLE
        binding.fullScreen.resetTransforms()
    }

    private fun onListFadedInForExit() {
        animateListAlpha(true) {
            finishFullScreenExit()
        }
    }

    /**
     * setMode is called without animate, so only the field changes; bars and pager visibility were
     * already handled at the start of the exit.
     */
    private fun finishFullScreenExit() {
        binding.animatingDocumentPageView.hideUnlessZoomingIn()
        setMode(ViewMode.LIST)
        transitioning = false
    }

    /**
     * Without an editor or a pager page view at that position, the visibility swap happens at once
     * with no animation.
     */
    private fun openFullScreenAnnotations(position: Int) {
        val annotationsEditor = listener?.getAnnotationsEditor()
        val documentPageView = binding.fullScreen.getPageView(position)
        if (annotationsEditor != null && documentPageView != null) {
            binding.animatingDocumentPageView.animateInFullScreenPage(documentPageView, annotationsEditor) {
                onFullScreenAnnotationsClosed(annotationsEditor)
            }
            binding.fullScreen.visibility = INVISIBLE
        } else {
            visibility = INVISIBLE
            annotationsEditor?.visibility = VISIBLE
        }
    }

    private fun onFullScreenAnnotationsClosed(annotationsEditor: AnnotationsEditorView) {
        binding.animatingDocumentPageView.hideUnlessZoomingIn()
        visibility = INVISIBLE
        annotationsEditor.visibility = VISIBLE
    }

    /**
     * The list fades out and the real page image is hidden so only the animated copy is seen;
     * onListAnnotationsClosed shows the image again.
     */
    private fun openListAnnotations(position: Int) {
        val annotationsEditor = listener?.getAnnotationsEditor()
        val documentPageView = binding.horizontalList.getPageView(position)
        if (annotationsEditor != null && documentPageView != null) {
            animateListAlpha(false)
            documentPageView.setImageVisible(false)
            binding.animatingDocumentPageView.animateInPage(documentPageView, annotationsEditor) {
                onListAnnotationsClosed(documentPageView, annotationsEditor)
            }
        } else {
            visibility = INVISIBLE
            annotationsEditor?.visibility = VISIBLE
        }
    }

    private fun onListAnnotationsClosed(documentPageView: DocumentPageView, annotationsEditor: AnnotationsEditorView) {
        binding.animatingDocumentPageView.hideUnlessZoomingIn()
        documentPageView.setImageVisible(true)
        visibility = INVISIBLE
        annotationsEditor.visibility = VISIBLE
    }

    /**
     * Fade-in forces VISIBLE and alpha 0 first, so it always starts fully transparent; fade-out
     * starts from the current alpha and sets INVISIBLE at the end, before the callback runs.
     */
    private fun animateFullScreenAlpha(fadeIn: Boolean, endAction: Runnable?) {
        if (fadeIn) {
            binding.fullScreen.visibility = VISIBLE
            binding.fullScreen.alpha = 0.0f
            binding.fullScreen.animate().alpha(1.0f).withEndAction {
                runEndAction(endAction)
            }
        } else {
            binding.fullScreen.animate().alpha(0.0f).withEndAction {
                onFullScreenFadeOut(endAction)
            }
        }
    }

    private fun onFullScreenFadeOut(endAction: Runnable?) {
        binding.fullScreen.visibility = INVISIBLE
        endAction?.run()
    }

    /**
     * Same fade scheme as animateFullScreenAlpha, applied to the horizontal list; endAction
     * defaults to null.
     */
    private fun animateListAlpha(fadeIn: Boolean, endAction: Runnable? = null) {
        if (fadeIn) {
            binding.horizontalList.visibility = VISIBLE
            binding.horizontalList.alpha = 0.0f
            binding.horizontalList.animate().alpha(1.0f).withEndAction {
                runListEndAction(endAction)
            }
        } else {
            binding.horizontalList.animate().alpha(0.0f).withEndAction {
                onListFadeOut(endAction)
            }
        }
    }

    private fun onListFadeOut(endAction: Runnable?) {
        binding.horizontalList.visibility = INVISIBLE
        endAction?.run()
    }

    /**
     * End action of the top bar's fade only; both fades last 200 ms, so both bars are set
     * INVISIBLE together.
     */
    private fun onBarsHidden() {
        binding.topNavigationBar.visibility = INVISIBLE
        binding.bottomNavigationBar.visibility = INVISIBLE
    }

    /**
     * Traced cases: 0 pages and editable shows the prompt, hides annotate and calls
     * setNoDocuments(false); any other case hides the prompt, shows annotate and calls
     * setNoDocuments(true). Read-only then hides annotate again, so read-only with 0 pages shows
     * neither the prompt nor annotate.
     */
    private fun setLayoutToNoPages(noDocumentPages: Boolean) {
        if (noDocumentPages && !readOnly) {
            binding.noPagesNewText.visibility = VISIBLE
            binding.annotationsButton.visibility = INVISIBLE
            binding.seekList.setNoDocuments(false)
        } else {
            binding.noPagesNewText.visibility = INVISIBLE
            binding.annotationsButton.visibility = VISIBLE
            binding.seekList.setNoDocuments(true)
        }
        if (readOnly) {
            binding.annotationsButton.visibility = INVISIBLE
        }
    }

    /**
     * In FULL_SCREEN and not mid-transition, returns to the list at the selected page; in LIST
     * mode, or during the exit animation, the click goes to the host as onPageClick.
     */
    private fun onFullScreenToggleClick(view: View) {
        if (mode == ViewMode.FULL_SCREEN && !transitioning) {
            val selectedPosition = getSelectedPageNumber()
            val documentPageView = binding.horizontalList.getPageView(selectedPosition)
            val fullScreenPageView = binding.fullScreen.getPageView(selectedPosition)
            enterFullScreen(documentPageView, fullScreenPageView)
        } else {
            listener?.onPageClick()
        }
    }

    /**
     * The host can refuse the edit by returning false; with no listener the safe call gives null,
     * which is not true, so nothing opens.
     */
    private fun onAnnotateClick(view: View) {
        val selectedPosition = getSelectedPageNumber()
        val pageImage = binding.horizontalList.getSelectedPageImage(selectedPosition)
        if (listener?.onPageEditRequested(selectedPosition, pageImage) == true) {
            if (mode == ViewMode.LIST) {
                openListAnnotations(selectedPosition)
            } else {
                openFullScreenAnnotations(selectedPosition)
            }
        }
    }

    /**
     * Only the bar's on-screen Y is used, as the popup's bottom position.
     */
    private fun onNewPageClick(view: View) {
        val location = IntArray(2)
        binding.bottomNavigationBar.getLocationOnScreen(location)

        binding.newPopupView.setToBottomPositionY(location[1])
        binding.newPopupView.animateIn()
    }

    /**
     * Unlike the new-page popup, the share popup gets both X and Y of the bottom bar.
     */
    private fun onShareClick(view: View) {
        val location = IntArray(2)
        binding.bottomNavigationBar.getLocationOnScreen(location)

        binding.sharePopupView.setBottomPosition(location[0], location[1])
        binding.sharePopupView.setCurrentPosition(null)
        binding.sharePopupView.animateIn()
    }

    /**
     * Bound to addButton, whose text setTitle sets; in read-only mode nothing is reported.
     */
    private fun onAddPageClick(view: View) {
        if (readOnly) {
            return
        }
        listener?.onDeleteRequested()
    }

    private fun onNewPagePopupClick(view: View) {
        val location = IntArray(2)
        binding.noPagesNewText.getLocationOnScreen(location)

        // Anchors the popup at the text's horizontal centre and bottom edge: text at (100, 400)
        // sized 200 by 50 gives (200, 450).
        location[0] += binding.noPagesNewText.width / 2
        location[1] += binding.noPagesNewText.height

        binding.newPopupView.setFromPosition(location[0], location[1])
        binding.newPopupView.animateIn()
    }

    /**
     * The start position is the value of the first index, not zero: indices [3, 5] scroll to 3,
     * and an empty list scrolls to 0. The immediate scroll moves only the horizontal list.
     */
    fun setDocumentPages(pageIndices: List<Int>, pages: List<DocumentPage?>) {
        val position = pageIndices.firstOrNull() ?: 0
        binding.horizontalList.setListData(pageIndices, pages)
        binding.fullScreen.updatePages(pageIndices, pages)
        binding.seekList.setListData(pages)
        scrollToPage(position, true)
        setLayoutToNoPages(pages.isEmpty())
    }

    /**
     * Runs the closing animation from the annotations editor back onto the current page. A
     * negative position, a missing page view or a missing editor skips the animation, and the
     * fallback at the end shows this view and hides the editor at once.
     */
    fun openPageAt(position: Int) {
        val annotationsEditor = listener?.getAnnotationsEditor()
        var animate = true

        if (position < 0) {
            animate = false
        } else if (mode == ViewMode.FULL_SCREEN) {
            val fullScreenPageView = binding.fullScreen.getPageView(position)
            if (fullScreenPageView != null && annotationsEditor != null) {
                // The real pager is hidden so only the animated copy is seen until
                // showAnnotationsAfterFade fades it back in.
                binding.fullScreen.visibility = INVISIBLE
                binding.animatingDocumentPageView.animateInAnnotationsFullScreen(fullScreenPageView, binding.fullScreen, annotationsEditor) {
                    showAnnotationsAfterFade(annotationsEditor)
                }
            } else {
                animate = false
            }
        } else {
            val listPageView = binding.horizontalList.getPageView(position)
            if (listPageView != null && annotationsEditor != null) {
                binding.horizontalList.visibility = INVISIBLE
                binding.animatingDocumentPageView.animateInAnnotationsPage(listPageView, annotationsEditor) {
                    showListAnnotationsAfterFade(annotationsEditor)
                }
            } else {
                animate = false
            }
        }

        // Runs in every branch, after any animation has been started.
        annotationsEditor?.resetAnnotations()

        if (!animate) {
            visibility = VISIBLE
            annotationsEditor?.visibility = INVISIBLE
        }
    }

    fun onBackPressed(): Boolean {
        // A popup counts as open while isAnimating() reports it, so back first closes the share popup,
        // then the new-page popup, then leaves full screen; false lets the caller handle back
        // itself.
        if (binding.sharePopupView.isAnimating()) {
            binding.sharePopupView.animateOut()
            return true
        }
        if (binding.newPopupView.isAnimating()) {
            binding.newPopupView.animateOut()
            return true
        }
        if (mode == ViewMode.FULL_SCREEN && !transitioning) {
            val position = getSelectedPageNumber()
            val horizontalListPageView = binding.horizontalList.getPageView(position)
            val fullScreenPageView = binding.fullScreen.getPageView(position)
            enterFullScreen(horizontalListPageView, fullScreenPageView)
            return true
        }
        return false
    }

    /**
     * Passes the insert index and items to the list and the pager.
     */
    fun insertPages(index: Int, insertItems: List<DocumentPage?>) {
        binding.horizontalList.addPages(index, insertItems)
        binding.fullScreen.replacePage(index, insertItems)
        binding.seekList.setListData(insertItems)
        setLayoutToNoPages(insertItems.isEmpty())
    }

    /**
     * All three views get the same list; no scroll is made, so the current position is left to
     * each view.
     */
    fun replaceAllPages(items: List<DocumentPage?>) {
        binding.horizontalList.replaceAll(items)
        binding.seekList.setListData(items)
        binding.fullScreen.setListData(items)
        setLayoutToNoPages(items.isEmpty())
    }

    /**
     * Unlike insert and replaceAll, the empty-state layout is left as it is here.
     */
    fun updatePages(posStart: Int, items: List<DocumentPage?>) {
        binding.horizontalList.replace(posStart, items)
        binding.fullScreen.updatePageAt(posStart, items)
        binding.seekList.setListData(items)
    }

    /**
     * mode is always updated, and layout changes only when animate is true and the mode actually
     * switches. The field is set before setBarsVisible(false) runs, since hiding bars returns
     * early unless mode is already FULL_SCREEN.
     */
    fun setMode(newMode: ViewMode, animate: Boolean = false) {
        val oldMode = mode
        mode = newMode
        if (animate) {
            if (oldMode == ViewMode.FULL_SCREEN && newMode == ViewMode.LIST) {
                Log.e(TAG, "mode show bars")
                setBarsVisible(true, false)
                binding.horizontalList.visibility = VISIBLE
                binding.fullScreen.visibility = INVISIBLE
            } else if (oldMode == ViewMode.LIST && newMode == ViewMode.FULL_SCREEN) {
                Log.e(TAG, "mode hide bars")
                setBarsVisible(false, false)
                binding.horizontalList.visibility = INVISIBLE
                binding.fullScreen.visibility = VISIBLE
            }
        }
    }

    fun scrollToPage(position: Int, immediate: Boolean = false) {
        // Defer scrolling until the view has been laid out.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            // The deferred listener gets immediate as its scrollOnly flag, so after layout it
            // takes the same branch as below.
            addOnLayoutChangeListener(LayoutChangeListener(immediate, this@DocumentEditorView, position))
        } else if (immediate) {
            // Immediate scrolls move only the horizontal list; the seek strip and pager are not
            // told.
            binding.horizontalList.scrollToPage(position, false)
        } else {
            binding.horizontalList.scrollToPage(position)
            binding.seekList.scrollToPage(position)
            binding.fullScreen.setCurrentPage(position)
        }
    }

    /**
     * Hiding happens only in FULL_SCREEN while bars are shown, and showing only while they are
     * hidden; early returns also skip the pager update at the end. A faded hide sets INVISIBLE
     * only when the top bar's 200 ms fade ends, while a show makes the bars VISIBLE first so the
     * fade-in is seen.
     */
    fun setBarsVisible(visible: Boolean, fade: Boolean) {
        if (!visible) {
            if (mode != ViewMode.FULL_SCREEN) {
                return
            }
            if (!barsVisible) {
                return
            }
            barsVisible = false
            if (fade) {
                binding.topNavigationBar.animate().alpha(0.0f).setDuration(200)
                    .withEndAction(this::onBarsHidden).start()
                binding.bottomNavigationBar.animate().alpha(0.0f).setDuration(200).start()
            } else {
                binding.topNavigationBar.alpha = 0.0f
                binding.bottomNavigationBar.alpha = 0.0f
                binding.topNavigationBar.visibility = INVISIBLE
                binding.bottomNavigationBar.visibility = INVISIBLE
            }
        } else {
            if (barsVisible) {
                return
            }
            barsVisible = true
            binding.topNavigationBar.visibility = VISIBLE
            binding.bottomNavigationBar.visibility = VISIBLE
            if (fade) {
                binding.topNavigationBar.animate().alpha(1.0f).setDuration(200).start()
                binding.bottomNavigationBar.animate().alpha(1.0f).setDuration(200).start()
            } else {
                binding.topNavigationBar.alpha = 1.0f
                binding.bottomNavigationBar.alpha = 1.0f
            }
        }
        // The pager's option buttons follow the bars each time the bar state changes.
        binding.fullScreen.setShowOptionsButtons(barsVisible)
    }

    /**
     * In LIST mode with bars shown this does nothing, because hiding requires FULL_SCREEN.
     */
    fun toggleBars(fade: Boolean) {
        setBarsVisible(!barsVisible, fade)
    }

    /**
     * The no-pages prompt is not recomputed here; that happens on the next setDocumentPages,
     * insertPages or replaceAllPages.
     */
    fun setIsReadOnly(readOnly: Boolean) {
        this.readOnly = readOnly
        binding.horizontalList.setIsReadOnly(readOnly)
        binding.fullScreen.setIsReadOnly(readOnly)
        if (this.readOnly) {
            binding.newButton.visibility = INVISIBLE
            binding.annotationsButton.visibility = INVISIBLE
        } else {
            binding.newButton.visibility = VISIBLE
            binding.annotationsButton.visibility = VISIBLE
        }
    }

    fun setTitle(title: String) {
        binding.addButton.text = title
    }

    /**
     * The seek strip's centre page is the selection used by annotate, the full-screen toggle and
     * the back key.
     */
    fun getSelectedPageNumber(): Int {
        return binding.seekList.getCenterPagePosition()
    }

    /**
     * Passing null detaches the host; every callback goes through a safe call, so events are then
     * dropped.
     */
    fun setDocumentEditorViewListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * One-shot listener that repeats a deferred scrollToPage once layout happens; scrollOnly
     * carries the immediate flag.
     */
    class LayoutChangeListener(
        private val scrollOnly: Boolean,
        private val editor: DocumentEditorView,
        private val position: Int
    ) : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Removed first, so later layout passes do not scroll again to this position.
            v.removeOnLayoutChangeListener(this)
            if (scrollOnly) {
                editor.binding.horizontalList.scrollToPage(position, false)
            } else {
                editor.binding.horizontalList.scrollToPage(position)
                editor.binding.seekList.scrollToPage(position)
                editor.binding.fullScreen.setCurrentPage(position)
            }
        }
    }
}
