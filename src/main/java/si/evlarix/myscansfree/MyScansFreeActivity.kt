/*
 * Scanner screen that lets the share, gallery, print and annotate actions through only when
 * FeatureGate allows them, and logs an analytics event in the scanner category first. When the
 * gate is closed, the action does nothing. It also owns a CloudSyncManager, which is built in
 * onCreate, initialized on every onStart and released in onDestroy. The promotion is shown from
 * the callback passed to initialize, not directly from onStart.
 */
package si.evlarix.myscansfree

import android.graphics.Bitmap
import android.os.Bundle
import hd.BaseScansActivity
import sd.Analytics
import td.CloudSyncManager
import ud.FeatureGate

class MyScansFreeActivity : BaseScansActivity() {
    /**
     * Null before onCreate; every use goes through ?. so an early call is skipped.
     */
    private var paywall: CloudSyncManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        paywall = CloudSyncManager(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        paywall?.release()
    }

    override fun onStart() {
        super.onStart()
        paywall?.initialize { onStartDeferred(this) }
    }

    override fun onShareEmail(documentPath: String) {
        if (FeatureGate.isFeatureAvailable(this)) {
            Analytics.getInstance(this).logEvent("scanner", "email")
            super.onShareEmail(documentPath)
        }
    }

    override fun onShareImages(imagesPaths: List<String>) {
        if (FeatureGate.isFeatureAvailable(this)) {
            Analytics.getInstance(this).logEvent("scanner", "images")
            super.onShareImages(imagesPaths)
        }
    }

    override fun onGalleryImages(imagesPaths: List<String>) {
        if (FeatureGate.isFeatureAvailable(this)) {
            Analytics.getInstance(this).logEvent("scanner", "gallery")
            super.onGalleryImages(imagesPaths)
        }
    }

    override fun onAnnotate(
        imageIndex: Int,
        bitmap: Bitmap?,
    ): Boolean {
        // Annotation has its own gate; when that gate is closed the method returns false without
        // calling the base.
        if (FeatureGate.isAnnotationAvailable(this)) {
            Analytics.getInstance(this).logEvent("scanner", "annotations")
            return super.onAnnotate(imageIndex, bitmap)
        }
        return false
    }

    override fun onPrintDocument(documentPath: String) {
        if (FeatureGate.isFeatureAvailable(this)) {
            Analytics.getInstance(this).logEvent("scanner", "print")
            super.onPrintDocument(documentPath)
        }
    }

    companion object {
        /**
         * The promotion gets an empty completion callback, so nothing follows it here.
         */
        private fun onStartDeferred(activity: MyScansFreeActivity) {
            activity.paywall?.showPromotion(activity) { }
        }
    }
}
