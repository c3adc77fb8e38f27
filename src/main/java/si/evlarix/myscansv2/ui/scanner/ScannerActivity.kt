/*
 * Runs a three-stage document scanner: a camera preview, a cropper and a filter screen, stacked in
 * one layout and shown one at a time. The view model's stage LiveData decides which view is
 * visible. Listeners on each view pass user actions to the view model, and observeViewModel pushes
 * its state back into the views. On a fresh start the intent extras seed the view model. After
 * recreation only the camera's selected document type is restored from the bundle, since the
 * activity-scoped view model outlives configuration changes. The activity finishes when
 * resultReady fires, returning the pages data or a cancel.
 */
package si.evlarix.myscansv2.ui.scanner

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import databinding.ActivityScannerBinding
import dialogs.ProcessingDialog
import geometry.PolygonIconHelper
import resources.R
import si.evlarix.myscansv2.ui.scanner.camera.CameraPreviewView
import si.evlarix.myscansv2.ui.scanner.cropper.CropperView
import si.evlarix.myscansv2.ui.scanner.filter.FilterView
import theme.ThemeHelper

class ScannerActivity : AppCompatActivity() {

    companion object {
        private val TAG: String = ScannerActivity::class.java.simpleName
        /**
         * Holds only the camera permission; hasCameraPermission checks it and
         * requestCameraPermission asks for it.
         */
        private val PERMISSIONS: Array<String> = mutableListOf("android.permission.CAMERA").toTypedArray()

        init {
            // Runs in the companion's initializer, so the native OpenCV library is loaded once
            // when the class initializes, before any onCreate.
            System.loadLibrary("opencv_java4")
        }
    }

    lateinit var binding: ActivityScannerBinding

    /**
     * The viewModels() delegate creates the instance lazily on first access and scopes it to this
     * activity.
     */
    val viewModel: ScanTypes by viewModels()
    private var processingDialog: ProcessingDialog? = null


    private val hasCameraPermission: Boolean
        get() = PERMISSIONS.all {
            // A result of 0 is PackageManager.PERMISSION_GRANTED; with one entry in PERMISSIONS
            // this is true only when the camera is granted.
            ContextCompat.checkSelfPermission(this.baseContext, it) == 0
        }


    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme is applied before super.onCreate and inflation so the inflated views pick it
        // up.
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)

        binding = ActivityScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.cameraView.setCameraPreviewViewListener(object : CameraPreviewView.CameraPreviewListener {
            override fun onClose() {
                viewModel.goBack()
            }

            override fun onFlash() {
                viewModel.toggleFlash()
            }

            override fun onGallery() {
                viewModel.openGallery()
            }

            override fun onCapture() {
                viewModel.capture()
            }



            override fun onPhotoCaptured(image: Bitmap, corners: DoubleArray?, documentType: ScanTypes.DocumentType?) {
                // Detected corners arrive as doubles and are narrowed to floats; when no corners
                // were found, null is passed through unchanged.
                viewModel.processCapturedImage(image,corners?.map { it.toFloat() }?.toFloatArray(),documentType);
            }
        })

        binding.cropperView.setCropperViewListener(object : CropperView.CropperListener {
            override fun onCancel() {
                viewModel.goBack()
            }

            override fun onCropStarted() {
                // The page is rotated by -90 degrees, and the cropper reloads only once the
                // returned LiveData emits; if originalBitmap is null by then, the observer returns
                // without touching the view.
                viewModel.rotatePage(-90).observe(this@ScannerActivity) {
                    binding.cropperView.loadBitmapWithEdges(viewModel.originalBitmap ?: return@observe, viewModel.edges, -90)
                }
            }

            override fun onFormatChanged(format: ScanTypes.DocumentType, width: Int, height: Int) {
                viewModel.changePageFormat(format, width, height)
            }

            override fun onRotateClicked() {
                // rotateEdges must run first, because the edges read on the next line are the
                // already rotated ones that feed both the view and its icon.
                viewModel.rotateEdges()
                val newEdges = viewModel.edges
                binding.cropperView.setEdges(newEdges)
                binding.cropperView.setSelectionIcon(PolygonIconHelper.createIcon(newEdges))
            }

            override fun onFormatClicked() {
                binding.cropperView.setPageFormat(viewModel.pageFormat, viewModel.pageWidth, viewModel.pageHeight)
            }

            override fun onRetry() {
                viewModel.retryCrop()
            }

            override fun onEdgesChanged(normalizedPoints: FloatArray) {
                viewModel.updateEdges(normalizedPoints)
                // The selection icon is rebuilt from the same normalized points the view model
                // just stored, keeping the two in step.
                binding.cropperView.setSelectionIcon(PolygonIconHelper.createIcon(normalizedPoints))
            }
        })

        binding.filterView.setFilterViewListener(object : FilterView.FilterListener {
            override fun onCancel() {
                viewModel.goBack()
            }

            override fun onRetake() {
                viewModel.retakeFilter()
            }

            override fun onConfirm() {
                viewModel.confirmFilter()
            }

            override fun onFilterSelected(filter: ScanTypes.FilterType) {
                // applyFilter may return null, in which case no image update is observed, but the
                // current filter is still shown on the next step.
                viewModel.applyFilter(filter)?.observe(this@ScannerActivity) {
                    binding.filterView.setAbsoluteProgresses(viewModel.progressX, viewModel.progressY)
                    val bitmap = viewModel.filteredBitmap ?: return@observe
                    binding.filterView.setFilteredImage(bitmap)
                }
                binding.filterView.setCurrentFilter(viewModel.currentFilter)
            }

            override fun onRotate() {
                viewModel.rotateFilter()
                binding.filterView.applyResizeData(viewModel.resizeData, viewModel.keepAspect)
            }

            override fun onAdjustmentChanged(valueX: Float, valueY: Float) {
                viewModel.adjustFilter(valueX, valueY)
            }
        })
        binding.filterView.setScannerMode(viewModel.scannerMode)

        observeViewModel()

        if (savedInstanceState == null) {
            ThemeHelper.markSessionStarted()
            // Indexes ScannerMode.values() by ordinal, so a missing extra selects the first mode
            // and an index out of range throws.
            val scannerModeIndex = intent.getIntExtra("scannerMode", 0)
            val scannerMode = ScanTypes.ScannerMode.values()[scannerModeIndex]
            val pageData = intent.getStringExtra("pageData")
            val importImagePath = intent.getStringExtra("importImagePath")
            viewModel.initialize(scannerMode, pageData, importImagePath)
        } else {
            // -1 marks that nothing was saved, matching onSaveInstanceState, which writes the key
            // only when a type is selected.
            val documentTypeOrdinal = savedInstanceState.getInt("cameraDocumentType", -1)
            if (documentTypeOrdinal >= 0) {
                val documentType = ScanTypes.DocumentType.values()[documentTypeOrdinal]
                binding.cameraView.selectedDocumentType = documentType
            }
        }


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 10 matches requestCameraPermission; if the permission is denied the preview
        // simply does not start.
        if (requestCode == 10 && hasCameraPermission) {
            startCameraPreview()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val documentTypeOrdinal = binding.cameraView.selectedDocumentType?.ordinal
        if (documentTypeOrdinal != null) {
            outState.putInt("cameraDocumentType", documentTypeOrdinal)
        }
    }

    override fun onPause() {
        super.onPause()
        // The stabilizer is stopped and restarted only while the camera stage is visible, so the
        // cropper and filter stages never start it.
        if (binding.cameraView.visibility == View.VISIBLE) {
            binding.cameraView.stopStabilizer()
        }
    }

    override fun onResume() {
        super.onResume()
        if (binding.cameraView.visibility == View.VISIBLE) {
            binding.cameraView.startStabilizer()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // recreate() rebuilds the activity under the new theme, and the branch in onCreate then
        // restores state from the bundle.
        if (ThemeHelper.shouldRecreate()) {
            recreate()
        }
    }

    override fun onBackPressed() {
        // Back is offered to the cropper only in the CROPPER stage; if the cropper does not
        // consume it, or in any other stage, the view model steps back.
        if (viewModel.stage.value == ScanTypes.ScannerStage.CROPPER && binding.cropperView.handleBackPressed()) {
            // The cropper consumed the back press itself
        } else {
            viewModel.goBack()
        }
    }

    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, 10)
    }

    /**
     * Shows the view for the given stage, hides the other two, and loads that view from the view
     * model's current data.
     */
    private fun applyStage(stage: ScanTypes.ScannerStage) {
        when (stage) {
            ScanTypes.ScannerStage.CAMERA -> {
                binding.cameraView.visibility = View.VISIBLE
                binding.cropperView.visibility = View.GONE
                binding.filterView.visibility = View.GONE
                startCameraOrRequestPermission()
            }

            ScanTypes.ScannerStage.CROPPER -> {
                binding.cameraView.visibility = View.GONE
                // The camera is unbound when leaving for the cropper, and is rebound only through
                // startCameraOrRequestPermission on a return to CAMERA.
                binding.cameraView.unbindCamera()
                binding.cropperView.visibility = View.VISIBLE
                viewModel.originalBitmap?.let { bitmap ->
                    binding.cropperView.setBitmapAndEdges(bitmap, viewModel.edges)
                }
                binding.filterView.visibility = View.GONE
                // Clearing the filter view here means a later FILTERS stage starts from the data
                // the view model supplies.
                binding.filterView.reset()
            }

            ScanTypes.ScannerStage.FILTERS -> {
                binding.cameraView.visibility = View.GONE
                binding.cropperView.visibility = View.GONE
                binding.filterView.visibility = View.VISIBLE
                binding.filterView.applyResizeData(viewModel.resizeData, viewModel.keepAspect)
                binding.filterView.setCurrentFilter(viewModel.currentFilter)
                binding.filterView.setAbsoluteProgresses(viewModel.progressX, viewModel.progressY)
                viewModel.filteredBitmap?.let { binding.filterView.setFilteredImage(it) }
                viewModel.croppedBitmap?.let { binding.filterView.setCroppedImage(it) }
            }
        }
    }

    private fun observeViewModel() {
        // A null stage is ignored, leaving the current views as they are.
        viewModel.stage.observe(this) { stage ->
            stage?.let { applyStage(it) }
        }
        viewModel.flashMode.observe(this) { flashMode ->
            binding.cameraView.setFlashMode(flashMode)
        }

        viewModel.edgeDetectionEnabled.observe(this) { isEnabled ->
            binding.cameraView.setEdgeDetectionMode(isEnabled)
        }
        viewModel.stabilizerEnabled.observe(this) { isEnabled ->
            binding.cameraView.setStabilizerMode(isEnabled)
        }

        // A non-null pagesData yields RESULT_OK with it as the "pagesData" extra; otherwise the
        // result is RESULT_CANCELED, and the activity finishes in both cases.
        viewModel.resultReady.observe(this) { _ ->
            val resultIntent = Intent()
            viewModel.pagesData?.let {
                resultIntent.putExtra("pagesData", it)
                setResult(RESULT_OK, resultIntent)
            } ?: setResult(RESULT_CANCELED)
            finish()
        }

        viewModel.resetCropper.observe(this) {
            binding.filterView.reset()
        }

        viewModel.loadingState.observe(this) { loading ->
            if (loading.isLoading) {
                showProcessing()
                // The message is set after showProcessing so the dialog exists;
                // updateProcessingMessage does nothing when there is no dialog.
                updateProcessingMessage(getString(R.string.processing_image))
            } else {
                dismissProcessing()
            }
        }
    }

    private fun startCameraOrRequestPermission() {
        if (hasCameraPermission) {
            startCameraPreview()
        } else {
            requestCameraPermission()
        }


    }

    private fun startCameraPreview() {
        // Posting defers startCamera until the view's message queue runs, after the visibility
        // change from applyStage has been applied.
        binding.cameraView.post { binding.cameraView.startCamera(this) }
    }

    fun showProcessing() {
        // The null check keeps repeated loading emissions from stacking several dialogs.
        if (processingDialog == null) {
            processingDialog = ProcessingDialog(this)
            processingDialog!!.show()
        }
    }

    fun dismissProcessing() {
        processingDialog?.dismiss()
        // Clearing the reference lets the next showProcessing create a fresh dialog.
        processingDialog = null
    }

    fun updateProcessingMessage(message: String?) {
        processingDialog?.setMessage(message)
    }
}
