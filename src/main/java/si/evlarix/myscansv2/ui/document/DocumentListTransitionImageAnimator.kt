/*
 * An overlay image view that copies a page bitmap and flies it between the on-screen image regions
 * of list pages, full-screen pages, the annotations editor and the full-screen list. Each
 * transition measures the source image region in screen coordinates and converts it to
 * parent-relative x/y. It then sizes itself to that region at scale 1, takes the source bitmap and
 * drives a ViewPropertyAnimator to the target, running the caller's Runnable in the end action.
 * Several entry points run in two stages and wait for a layout pass before the second stage,
 * because that stage reads the new width and height. Pinch zoom shares the start* and lastTouch*
 * fields and must be called as beginPinchZoom, then updatePinchZoom repeatedly, then endPinchZoom.
 */
package si.evlarix.myscansv2.ui.document

import android.content.Context
import android.util.AttributeSet
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import si.evlarix.myscansv2.ui.annotations.AnnotationsEditorView
import kotlin.math.max
import kotlin.math.min

/**
 * Every method casts parent to ViewGroup and mutates layoutParams, so the view must already sit
 * inside a ViewGroup with layout params assigned before any transition is started.
 */
class DocumentListTransitionImageAnimator(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /**
     * Covers the full-screen page's image region exactly, then shrinks and moves onto the list
     * page's image region. The callback runs only when the animation ends.
     */
    fun animateOutToListPage(fullScreenPageView: FullScreenDocumentPageView, listPageView: DocumentPageView, runnable: Runnable?) {
        show()
        // View.x and View.y are relative to the parent, so every screen location below is turned
        // into a parent-relative position by subtracting this origin.
        val parentWindowLocation = IntArray(2)
        (parent as ViewGroup).getLocationOnScreen(parentWindowLocation)
        val startWindowLocation = IntArray(2)
        val endWindowLocation = IntArray(2)
        // The region offsets are multiplied by the page view's scale so they match on-screen
        // pixels; for example, an offset of 40 at scale 1.5 moves the start 60 px.
        fullScreenPageView.getImageLocation(startWindowLocation)
        startWindowLocation[0] += (fullScreenPageView.imageRegionHorizontalOffset * fullScreenPageView.scaleX).toInt()
        startWindowLocation[1] += (fullScreenPageView.imageRegionVerticalOffset * fullScreenPageView.scaleY).toInt()
        // The end corner is start plus the scaled region size, so the difference gives the
        // on-screen size the overlay takes on below.
        endWindowLocation[0] = startWindowLocation[0] + (fullScreenPageView.imageRegionWidth * fullScreenPageView.scaleX).toInt()
        endWindowLocation[1] = startWindowLocation[1] + (fullScreenPageView.imageRegionHeight * fullScreenPageView.scaleY).toInt()
        val destinationX = startWindowLocation[0] - parentWindowLocation[0].toFloat()
        val destinationY = startWindowLocation[1] - parentWindowLocation[1].toFloat()
        // Scale is reset before resizing, so width and height alone equal the source region and
        // the overlay lands exactly on top of it.
        scaleX = 1f
        scaleY = 1f
        val params: ViewGroup.LayoutParams = layoutParams
        params.width = endWindowLocation[0] - startWindowLocation[0]
        params.height = endWindowLocation[1] - startWindowLocation[1]
        layoutParams = params
        x = destinationX
        y = destinationY
        val imageBitmap = listPageView.getImageViewBitmap()
        // Reassigning layoutParams requests a layout, so the bitmap is normally applied on the
        // next layout pass. The listener removes itself first, so it fires once per call.
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    setImageBitmap(imageBitmap)
                }
            })
        } else {
            setImageBitmap(imageBitmap)
        }
        // The target scale is the list region width over the overlay's new width, for example 300
        // / 900 = 0.333. The height uses the same factor, so the aspect ratio stays fixed.
        val scale = listPageView.imageRegionWidth / (layoutParams.width / 1.0f)
        val listWindowLocation = IntArray(2)
        listPageView.getPageLocationOnScreen(listWindowLocation)
        listWindowLocation[0] += (listPageView.imageRegionHorizontalOffset * listPageView.scaleX).toInt()
        listWindowLocation[1] += (listPageView.imageRegionVerticalOffset * listPageView.scaleY).toInt()
        // The view scales about its centre, so the target x puts the overlay's centre on the list
        // region's centre. For example, region left 100, region width 300 and overlay width 900
        // give x = 100 + 150 − 450 = −200, and after scaling by 1/3 the visible left edge is 100.
        val endImageViewLeft = (listWindowLocation[0] - parentWindowLocation[0].toFloat() + (listPageView.imageRegionWidth * listPageView.scaleX).toInt() / 2f -
                layoutParams.width / 2f)
        val endImageViewTop = (listWindowLocation[1] - parentWindowLocation[1].toFloat() + (listPageView.imageRegionHeight * listPageView.scaleY).toInt() / 2f -
                layoutParams.height / 2f)
        animate()
                .x(endImageViewLeft)
                .y(endImageViewTop)
                .scaleX(scale)
                .scaleY(scale)
                .withEndAction {
                    runCompletion(runnable)
                }
    }

    /**
     * Returns the overlay from a pinch gesture to the list page's image region at scale 1. Size is
     * left as set by beginPinchZoom, so only position and scale animate.
     */
    private fun animateBackToPage(view: DocumentPageView, runnable: Runnable?) {
        show()
        val parentWindowLocation = IntArray(2)
        (parent as ViewGroup).getLocationOnScreen(parentWindowLocation)
        val windowLocation = IntArray(2)
        view.getPageLocationOnScreen(windowLocation)
        // This builds the same scaled top-left corner of the image region as the entry methods, so
        // the overlay returns to where beginPinchZoom placed it unless the page moved.
        windowLocation[0] += (view.imageRegionHorizontalOffset * view.scaleX).toInt()
        windowLocation[1] += (view.imageRegionVerticalOffset * view.scaleY).toInt()
        val boundX = view.imageRegionWidth * view.scaleX
        val boundY = view.imageRegionHeight * view.scaleY
        val destinationX = windowLocation[0] - parentWindowLocation[0].toFloat()
        val destinationY = windowLocation[1] - parentWindowLocation[1].toFloat()
        animate()
                .x(destinationX)
                .y(destinationY)
                .scaleX(1f)
                .scaleY(1f)
                .withEndAction {
                    runPageCompletion(runnable)
                }
    }

    /**
     * First stage copies the full-screen page's bitmap and covers its image region. Second stage
     * flies the overlay into the annotations editor's image view.
     */
    fun animateInFullScreenPage(fullScreenPageView: FullScreenDocumentPageView, annotationsEditor: AnnotationsEditorView, runnable: Runnable?) {
        show()
        val parentWindowLocation = IntArray(2)
        (parent as ViewGroup).getLocationOnScreen(parentWindowLocation)
        val startWindowLocation = IntArray(2)
        val endWindowLocation = IntArray(2)
        fullScreenPageView.getImageLocation(startWindowLocation)
        startWindowLocation[0] += (fullScreenPageView.imageRegionHorizontalOffset * fullScreenPageView.scaleX).toInt()
        startWindowLocation[1] += (fullScreenPageView.imageRegionVerticalOffset * fullScreenPageView.scaleY).toInt()
        endWindowLocation[0] = startWindowLocation[0] + (fullScreenPageView.imageRegionWidth * fullScreenPageView.scaleX).toInt()
        endWindowLocation[1] = startWindowLocation[1] + (fullScreenPageView.imageRegionHeight * fullScreenPageView.scaleY).toInt()
        val destinationX = startWindowLocation[0] - parentWindowLocation[0].toFloat()
        val destinationY = startWindowLocation[1] - parentWindowLocation[1].toFloat()
        val imageBitmap = fullScreenPageView.getImageViewBitmap()
        // This check runs before layoutParams is reassigned, so the bitmap may be set at once if
        // the view is already laid out.
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    setImageBitmap(imageBitmap)
                }
            })
        } else {
            setImageBitmap(imageBitmap)
        }
        scaleX = 1f
        scaleY = 1f
        val params = layoutParams
        params.width = (endWindowLocation[0] - startWindowLocation[0])
        params.height = (endWindowLocation[1] - startWindowLocation[1])
        layoutParams = params
        x = destinationX
        y = destinationY
        // animateToAnnotations reads width and height, which only reflect the new layoutParams
        // after layout. Starting it earlier would compute the fit scale from the previous size.
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    startAnnotationsAnimation(this@DocumentListTransitionImageAnimator, annotationsEditor, runnable)
                }
            })
        } else {
            startAnnotationsAnimation(this@DocumentListTransitionImageAnimator, annotationsEditor, runnable)
        }
    }

    /**
     * Same two-stage path as animateInFullScreenPage, but the start is a list page's image region,
     * found through getPageLocationOnScreen.
     */
    fun animateInPage(pageView: DocumentPageView, annotationsEditor: AnnotationsEditorView, runnable: Runnable?) {
        show()
        val parentWindowLocation = IntArray(2)
        (parent as ViewGroup).getLocationOnScreen(parentWindowLocation)
        val startWindowLocation = IntArray(2)
        val endWindowLocation = IntArray(2)
        pageView.getPageLocationOnScreen(startWindowLocation)
        startWindowLocation[0] += (pageView.imageRegionHorizontalOffset * pageView.scaleX).toInt()
        startWindowLocation[1] += (pageView.imageRegionVerticalOffset * pageView.scaleY).toInt()
        endWindowLocation[0] = startWindowLocation[0] + (pageView.imageRegionWidth * pageView.scaleX).toInt()
        endWindowLocation[1] = startWindowLocation[1] + (pageView.imageRegionHeight * pageView.scaleY).toInt()
        val destinationX = startWindowLocation[0] - parentWindowLocation[0].toFloat()
        val destinationY = startWindowLocation[1] - parentWindowLocation[1].toFloat()
        val imageBitmap = pageView.getImageViewBitmap()
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    setImageBitmap(imageBitmap)
                }
            })
        } else {
            setImageBitmap(imageBitmap)
        }
        scaleX = 1f
        scaleY = 1f
        val params = layoutParams
        params.width = (endWindowLocation[0] - startWindowLocation[0])
        params.height = (endWindowLocation[1] - startWindowLocation[1])
        layoutParams = params
        x = destinationX
        y = destinationY
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    startAnnotationsAnimation(this@DocumentListTransitionImageAnimator, annotationsEditor, runnable)
                }
            })
        } else {
            startAnnotationsAnimation(this@DocumentListTransitionImageAnimator, annotationsEditor, runnable)
        }
    }

    /**
     * Starts over a list page's image region, then after layout fits itself, centred, into the
     * full-screen list's bounds.
     */
    fun animateInPageToFullScreenList(pageView: DocumentPageView, fullScreenListView: FullScreenDocumentListView, runnable: Runnable?) {
        show()
        val parentWindowLocation = IntArray(2)
        (parent as ViewGroup).getLocationOnScreen(parentWindowLocation)
        val startWindowLocation = IntArray(2)
        val endWindowLocation = IntArray(2)
        pageView.getPageLocationOnScreen(startWindowLocation)
        startWindowLocation[0] += (pageView.imageRegionHorizontalOffset * pageView.scaleX).toInt()
        startWindowLocation[1] += (pageView.imageRegionVerticalOffset * pageView.scaleY).toInt()
        endWindowLocation[0] = startWindowLocation[0] + (pageView.imageRegionWidth * pageView.scaleX).toInt()
        endWindowLocation[1] = startWindowLocation[1] + (pageView.imageRegionHeight * pageView.scaleY).toInt()
        val destinationX = startWindowLocation[0] - parentWindowLocation[0].toFloat()
        val destinationY = startWindowLocation[1] - parentWindowLocation[1].toFloat()
        val imageBitmap = pageView.getImageViewBitmap()
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    setImageBitmap(imageBitmap)
                }
            })
        } else {
            setImageBitmap(imageBitmap)
        }
        scaleX = 1f
        scaleY = 1f
        val params = layoutParams
        params.width = endWindowLocation[0] - startWindowLocation[0]
        params.height = endWindowLocation[1] - startWindowLocation[1]
        layoutParams = params
        x = destinationX
        y = destinationY
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    startFullScreenListAnimation(this@DocumentListTransitionImageAnimator, fullScreenListView, runnable)
                }
            })
        } else {
            startFullScreenListAnimation(this@DocumentListTransitionImageAnimator, fullScreenListView, runnable)
        }
    }

    /**
     * Centres the overlay on the annotations image view and scales it uniformly to fit inside it.
     * Callers reach this only through startAnnotationsAnimation, once the overlay has been laid
     * out at its new size.
     */
    private fun animateToAnnotations(view: AnnotationsEditorView, runnable: Runnable?) {
        show()
        val parentWindowLocation = IntArray(2)
        (parent as ViewGroup).getLocationOnScreen(parentWindowLocation)
        val annotationsImageView = view.getAnnotationsImageView()
        val windowLocation = IntArray(2)
        annotationsImageView.getLocationOnScreen(windowLocation)
        // The left is set so the centre lines up: target left plus half the target width minus
        // half the overlay width, because scaling pivots on the overlay's centre.
        val annotationsViewLeft = windowLocation[0] - parentWindowLocation[0] + annotationsImageView.width / 2f - width / 2f
        val annotationsViewTop = windowLocation[1] - parentWindowLocation[1] + annotationsImageView.height / 2f - height / 2f
        // Taking the smaller ratio keeps the whole image inside the target. For example, a
        // 1000×800 target and a 500×500 overlay give min(2.0, 1.6) = 1.6, so the result is
        // 800×800.
        val scaleToFit = min(annotationsImageView.width / width.toFloat(), annotationsImageView.height / height.toFloat())
        animate()
                .x(annotationsViewLeft)
                .y(annotationsViewTop)
                .scaleX(scaleToFit)
                .scaleY(scaleToFit)
                .withEndAction {
                    runAnnotationsCompletion(runnable)
                }
    }

    /**
     * Works like animateToAnnotations, but the target rectangle is the whole full-screen list view
     * rather than an inner image view.
     */
    private fun animateToFullScreenList(view: FullScreenDocumentListView, runnable: Runnable?) {
        show()
        val parentWindowLocation = IntArray(2)
        (parent as ViewGroup).getLocationOnScreen(parentWindowLocation)
        val windowLocation = IntArray(2)
        view.getLocationOnScreen(windowLocation)
        val fullScreenListLeft = windowLocation[0] - parentWindowLocation[0] + view.width / 2f - width / 2f
        val fullScreenListTop = windowLocation[1] - parentWindowLocation[1] + view.height / 2f - height / 2f
        val scaleToFit = min(view.width / width.toFloat(), view.height / height.toFloat())
        animate()
                .x(fullScreenListLeft)
                .y(fullScreenListTop)
                .scaleX(scaleToFit)
                .scaleY(scaleToFit)
                .withEndAction {
                    runFullScreenListCompletion(runnable)
                }
    }

    /**
     * Ends a pinch that grew the overlay by snapping the full-screen page so its centre and scale
     * match the overlay, with no animation. If the page would have to shrink below 1, it animates
     * to the full-screen list instead.
     */
    private fun animateToFullScreenPage(view: FullScreenDocumentPageView, fullScreenList: FullScreenDocumentListView, runnable: Runnable?) {
        show()
        val imageWindowLocation = IntArray(2)
        getLocationOnScreen(imageWindowLocation)
        // These locals shadow the View width and height with the overlay's on-screen size at its
        // current scale.
        val width = width * scaleX
        val height = height * scaleY
        val centerX = imageWindowLocation[0] + width / 2f
        val centerY = imageWindowLocation[1] + height / 2f

        val pageWindowLocation = IntArray(2)
        view.getLocationOnScreen(pageWindowLocation)
        val pageCenterX = pageWindowLocation[0] + view.width / 2f
        val pageCenterY = pageWindowLocation[1] + view.height / 2f

        // Adding the centre difference to the current translation moves the page's centre onto the
        // overlay's centre. Its current translation is already part of pageCenterX.
        val destinationX = view.translationX + centerX - pageCenterX
        val destinationY = view.translationY + centerY - pageCenterY
        // The larger ratio is used; for example, an overlay of 1200×1600 over a 1080×1920 page
        // gives max(1.11, 0.83) = 1.11.
        val scale = max(width / view.width.toFloat(), height / view.height.toFloat())

        // A scale below 1 means the overlay is smaller than the page in both dimensions, so
        // control goes to the full-screen list animation and this method stops.
        if (scale < 1f) {
            animateToFullScreenList(fullScreenList, runnable)
            return
        }

        view.translationX = destinationX
        view.translationY = destinationY
        view.scaleX = scale
        view.scaleY = scale
        // Posting delays the callback to a later main-thread message, after the page's new
        // transform has been applied.
        post {
            runFullScreenPageCompletion(runnable)
        }
    }

    /**
     * Reverses the annotations transition. It covers the editor's image region, then shrinks onto
     * the list page's region using the same centre-aligned target math as animateOutToListPage.
     */
    fun animateInAnnotationsPage(pageView: DocumentPageView, annotationsEditor: AnnotationsEditorView, runnable: Runnable?) {
        show()
        val annotationsImageView = annotationsEditor.getAnnotationsImageView()
        val parentWindowLocation = IntArray(2)
        (parent as ViewGroup).getLocationOnScreen(parentWindowLocation)
        val startWindowLocation = IntArray(2)
        val endWindowLocation = IntArray(2)
        annotationsImageView.getLocationOnScreen(startWindowLocation)
        startWindowLocation[0] += (annotationsImageView.imageRegionHorizontalOffset * annotationsImageView.scaleX).toInt()
        startWindowLocation[1] += (annotationsImageView.imageRegionVerticalOffset * annotationsImageView.scaleY).toInt()
        endWindowLocation[0] = startWindowLocation[0] + (annotationsImageView.imageRegionWidth * annotationsImageView.scaleX).toInt()
        endWindowLocation[1] = startWindowLocation[1] + (annotationsImageView.imageRegionHeight * annotationsImageView.scaleY).toInt()
        val destinationX = startWindowLocation[0] - parentWindowLocation[0].toFloat()
        val destinationY = startWindowLocation[1] - parentWindowLocation[1].toFloat()
        val imageBitmap = annotationsImageView.getImageViewBitmap()
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    setImageBitmap(imageBitmap)
                }
            })
        } else {
            setImageBitmap(imageBitmap)
        }
        scaleX = 1f
        scaleY = 1f
        val params = layoutParams
        params.width = (endWindowLocation[0] - startWindowLocation[0])
        params.height = (endWindowLocation[1] - startWindowLocation[1])
        layoutParams = params
        x = destinationX
        y = destinationY
        // As in animateOutToListPage, this reads layoutParams.width just after it was reassigned,
        // so the ratio uses the new size even before layout.
        val scale = pageView.imageRegionWidth / (layoutParams.width / 1.0f)
        val endPageWindowLocation = IntArray(2)
        pageView.getPageLocationOnScreen(endPageWindowLocation)
        endPageWindowLocation[0] += (pageView.imageRegionHorizontalOffset * pageView.scaleX).toInt()
        endPageWindowLocation[1] += (pageView.imageRegionVerticalOffset * pageView.scaleY).toInt()
        val endImageViewLeft = (endPageWindowLocation[0] - parentWindowLocation[0].toFloat() + (pageView.imageRegionWidth * pageView.scaleX).toInt() / 2f -
                layoutParams.width / 2f)
        val endImageViewTop = (endPageWindowLocation[1] - parentWindowLocation[1].toFloat() + (pageView.imageRegionHeight * pageView.scaleY).toInt() / 2f -
                layoutParams.height / 2f)
        animate()
                .x(endImageViewLeft)
                .y(endImageViewTop)
                .scaleX(scale)
                .scaleY(scale)
                .withEndAction {
                    runAnnotationsPageCompletion(runnable)
                }
    }

    /**
     * Covers the annotations image region, then after layout hands off to animateToFullScreenList.
     * fullScreenPageView is not read in this path.
     */
    fun animateInAnnotationsFullScreen(fullScreenPageView: FullScreenDocumentPageView, fullScreenListView: FullScreenDocumentListView, annotationsEditor: AnnotationsEditorView, runnable: Runnable?) {
        show()
        val annotationsImageView = annotationsEditor.getAnnotationsImageView()
        val parentWindowLocation = IntArray(2)
        (parent as ViewGroup).getLocationOnScreen(parentWindowLocation)
        val startWindowLocation = IntArray(2)
        val endWindowLocation = IntArray(2)
        annotationsImageView.getLocationOnScreen(startWindowLocation)
        startWindowLocation[0] += (annotationsImageView.imageRegionHorizontalOffset * annotationsImageView.scaleX).toInt()
        startWindowLocation[1] += (annotationsImageView.imageRegionVerticalOffset * annotationsImageView.scaleY).toInt()
        endWindowLocation[0] = startWindowLocation[0] + (annotationsImageView.imageRegionWidth * annotationsImageView.scaleX).toInt()
        endWindowLocation[1] = startWindowLocation[1] + (annotationsImageView.imageRegionHeight * annotationsImageView.scaleY).toInt()
        val destinationX = startWindowLocation[0] - parentWindowLocation[0].toFloat()
        val destinationY = startWindowLocation[1] - parentWindowLocation[1].toFloat()
        val imageBitmap = annotationsImageView.getImageViewBitmap()
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    setImageBitmap(imageBitmap)
                }
            })
        } else {
            setImageBitmap(imageBitmap)
        }
        scaleX = 1f
        scaleY = 1f
        val params = layoutParams
        params.width = endWindowLocation[0] - startWindowLocation[0]
        params.height = endWindowLocation[1] - startWindowLocation[1]
        layoutParams = params
        x = destinationX
        y = destinationY
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    startFullScreenListAnimation(this@DocumentListTransitionImageAnimator, fullScreenListView, runnable)
                }
            })
        } else {
            startFullScreenListAnimation(this@DocumentListTransitionImageAnimator, fullScreenListView, runnable)
        }
    }

    /**
     * Pinch state shared by beginPinchZoom, updatePinchZoom and endPinchZoom. startPosX and
     * startPosY hold the accumulated overlay position, and lastTouchX and lastTouchY hold the
     * previous gesture focus used to compute per-event pans.
     */
    var startScale = 1f
    var startPosX = 0.toFloat()
    var startPosY = 0.toFloat()
    var startOffX = 0.toFloat()
    var startOffY = 0.toFloat()
    var startFocusX = 0.toFloat()
    var startFocusY = 0.toFloat()
    var lastTouchX = 0.toFloat()
    var lastTouchY = 0.toFloat()
    /**
     * True from beginPinchZoom until endPinchZoom, and checked by hideUnlessZoomingIn.
     */
    var zoomInAction = false

    /**
     * Hiding is skipped during a pinch so the overlay isn't hidden mid-gesture. INVISIBLE keeps
     * the view in layout, so its size is kept.
     */
    fun hideUnlessZoomingIn() {
        if (!zoomInAction) {
            visibility = View.INVISIBLE
        }
    }

    /**
     * Places the overlay over the list page's image region at scale 1 and resets the pinch state,
     * so later updates start from that exact position. detector supplies only the initial focus
     * point.
     */
    fun beginPinchZoom(pageView: DocumentPageView, detector: ScaleGestureDetector) {
        zoomInAction = true
        show()
        val parentWindowLocation = IntArray(2)
        (parent as ViewGroup).getLocationOnScreen(parentWindowLocation)
        val startWindowLocation = IntArray(2)
        val endWindowLocation = IntArray(2)
        pageView.getPageLocationOnScreen(startWindowLocation)
        startWindowLocation[0] += (pageView.imageRegionHorizontalOffset * pageView.scaleX).toInt()
        startWindowLocation[1] += (pageView.imageRegionVerticalOffset * pageView.scaleY).toInt()
        endWindowLocation[0] = startWindowLocation[0] + (pageView.imageRegionWidth * pageView.scaleX).toInt()
        endWindowLocation[1] = startWindowLocation[1] + (pageView.imageRegionHeight * pageView.scaleY).toInt()
        val destinationX = startWindowLocation[0] - parentWindowLocation[0].toFloat()
        val destinationY = startWindowLocation[1] - parentWindowLocation[1].toFloat()
        val imageBitmap = pageView.getImageViewBitmap()
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    setImageBitmap(imageBitmap)
                }
            })
        } else {
            setImageBitmap(imageBitmap)
        }
        scaleX = 1f
        scaleY = 1f
        val params = layoutParams
        params.width = endWindowLocation[0] - startWindowLocation[0]
        params.height = endWindowLocation[1] - startWindowLocation[1]
        layoutParams = params
        x = destinationX
        y = destinationY
        // With scale 1 and both focus values 0, both offsets come out as 0, so updatePinchZoom
        // sets x to startPosX plus nothing.
        startScale = scaleX
        startFocusX = 0f
        startFocusY = 0f
        startPosX = destinationX
        startPosY = destinationY
        startOffX = (0 * scaleX) - startFocusX
        startOffY = (startFocusY * scaleY) - startFocusY
        // Later pan deltas are measured against this focus, so without it the first update would
        // jump by the whole focus coordinate.
        lastTouchX = detector.focusX
        lastTouchY = detector.focusY
    }

    /**
     * Moves and scales the overlay for one gesture event. pageView is not read here.
     */
    fun updatePinchZoom(pageView: DocumentPageView, detector: ScaleGestureDetector) {
        // startScale is not changed here, so each call scales from startScale by the detector's
        // current factor.
        val scale = startScale * detector.scaleFactor
        val adjustedFocusX = startFocusX
        val adjustedFocusY = startFocusY
        // The overlay pans by how far the gesture focus moved since the last event; for example,
        // focus going from 200 to 210 shifts the overlay 10 px right.
        startPosX += detector.focusX - lastTouchX
        startPosY += detector.focusY - lastTouchY
        scaleX = scale
        scaleY = scale
        // With startFocus and startOff both 0, the bracket is 0 and x equals startPosX. Scaling
        // still pivots on the overlay's centre.
        x = startPosX + (adjustedFocusX * scale - adjustedFocusX - startOffX)
        y = startPosY + (adjustedFocusY * scale - adjustedFocusY - startOffY)
        lastTouchX = detector.focusX
        lastTouchY = detector.focusY
    }

    /**
     * Ends the gesture and returns true only when the overlay grew past scale 1 and a full-screen
     * page exists. That path may still fall back to the full-screen list inside
     * animateToFullScreenPage. Otherwise the overlay animates back to the list page and the method
     * returns false.
     */
    fun endPinchZoom(pageView: DocumentPageView, view: FullScreenDocumentPageView?, fullScreenList: FullScreenDocumentListView, detector: ScaleGestureDetector, runnable: Runnable?): Boolean {
        // This is cleared first so hideUnlessZoomingIn can hide the overlay again, even while the
        // closing animation runs.
        zoomInAction = false
        if (scaleX > 1 && view != null) {
            animateToFullScreenPage(view, fullScreenList, runnable)
            return true
        }
        animateBackToPage(pageView, runnable)
        return false
    }

    fun show() {
        visibility = VISIBLE
    }

    /**
     * The start helpers forward to the private second-stage animations from the layout listeners.
     * Each completion helper runs the Runnable only when it is non-null.
     */
    companion object {
        private val TAG = DocumentListTransitionImageAnimator::class.java.simpleName
        private fun startAnnotationsAnimation(animator: DocumentListTransitionImageAnimator, view: AnnotationsEditorView, runnable: Runnable?) {
            animator.animateToAnnotations(view, runnable)
        }
        private fun startFullScreenListAnimation(animator: DocumentListTransitionImageAnimator, view: FullScreenDocumentListView, runnable: Runnable?) {
            animator.animateToFullScreenList(view, runnable)
        }
        private fun runCompletion(runnable: Runnable?) {
            runnable?.run()
        }
        private fun runAnnotationsCompletion(runnable: Runnable?) {
            runnable?.run()
        }

        private fun runFullScreenListCompletion(runnable: Runnable?) {
            runnable?.run()
        }
        private fun runFullScreenPageCompletion(runnable: Runnable?) {
            runnable?.run()
        }

        private fun runPageCompletion(runnable: Runnable?) {
            runnable?.run()
        }
        private fun runAnnotationsPageCompletion(runnable: Runnable?) {
            runnable?.run()
        }
    }
}
