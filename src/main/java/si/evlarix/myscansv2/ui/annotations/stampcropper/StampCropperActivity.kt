/*
 * Hosts the stamp-cropping screen around an ImageEditTools view model. On a fresh start it reads
 * an image path and an editing flag from the launching intent and loads the image into the view
 * model. The view model's bitmap and selection flow into the image view, whose touches drive the
 * magnifier and whose selection changes go back to the view model. Rotate, tool choice and save
 * all go through the view model, and the screen finishes when the result path LiveData emits, or
 * at once on cancel.
 */
package si.evlarix.myscansv2.ui.annotations.stampcropper

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import databinding.ActivityStampCropperBinding
import res.ColorRes
import res.DrawableResources
import res.StringRes
import si.evlarix.myscansv2.ui.common.MagnifierView
import theme.ThemeHelper
import utils.DimensionUtils

class StampCropperActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; RotateBitmapCallback also reads it, so it must not be touched before
     * inflation.
     */
    lateinit var binding: ActivityStampCropperBinding

    /**
     * viewModels() keeps this instance across recreation, which is why the image is loaded only
     * when there is no saved state.
     */
    val viewModel: ImageEditTools by viewModels()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (ThemeHelper.shouldRecreateOnConfigChange()) {
            recreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so views inflated afterwards pick it up.
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        // After a recreation the view model already holds the image, so it is not loaded again.
        if (savedInstanceState == null) {
            val imagePath = intent.getStringExtra("imagePath")
            val editingImage = intent.getBooleanExtra("editingImage", false)
            // Without a path the screen closes before any result is set, so the caller sees a
            // cancelled result.
            if (imagePath == null) {
                finish()
                return
            }
            // The flag defaults to false, so an intent without it takes the loadImage path.
            if (!editingImage) {
                viewModel.loadImage(imagePath)
            } else {
                viewModel.loadEditingImage(imagePath)
            }
        }

        binding = ActivityStampCropperBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.rotateButton.setIconAndTitle(
            DrawableResources.ic_square_rotate,
            getString(StringRes.Rotate)
        )
        binding.eraseButton.setIconAndTitle(DrawableResources.ic_sign_erase, getString(StringRes.Erase))
        binding.cropButton.setIconAndTitle(DrawableResources.ic_stamp_crop, getString(StringRes.Crop))
        binding.magnifierView.setMagnifiedView(binding.stampCropperImageView)
        binding.magnifierView.setMagnifierListener(object : MagnifierView.MagnifierListener {
            // drawForMagnifier is true only during the magnifier's draw pass, letting the image
            // view render differently for it.
            override fun onBeforeDraw() {
                binding.stampCropperImageView.drawForMagnifier = true
            }

            override fun onAfterDraw() {
                binding.stampCropperImageView.drawForMagnifier = false
            }
        })

        binding.stampCropperImageView.setStampCropperImageViewListener(object :
            StampCropperImageView.StampCropperListener {
            override fun onSelectionChanged() {
                viewModel.onSelectionChanged()
            }

            override fun onTouchPoint(x: Float, y: Float) {
                // Shown on every touch point and hidden with INVISIBLE when the touch ends, so the
                // layout does not shift.
                binding.magnifierView.visibility = View.VISIBLE
                binding.magnifierView.onTouchPoint(x, y)
            }

            override fun onTouchEnded() {
                binding.magnifierView.visibility = View.INVISIBLE
            }

        })

        binding.rotateButton.setOnClickListener {
            // Each click attaches a new callback to the LiveData returned by rotate(), bound to
            // this activity's lifecycle.
            viewModel.rotate().observe(this, RotateBitmapCallback(this))
        }

        binding.eraseButton.setOnClickListener {
            viewModel.selectTool(ImageEditTools.Tool.ERASE)
            // Recolouring right after selectTool keeps the button tints and the view's active tool
            // in step with the view model.
            updateToolColors()
        }

        binding.cropButton.setOnClickListener {
            viewModel.selectTool(ImageEditTools.Tool.CROP)
            updateToolColors()
        }

        binding.doneButton.setOnClickListener {
            // The screen does not finish here; it closes when the result path below emits.
            viewModel.saveResult()
        }

        binding.cancelButton.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }


        // Shows the current bitmap at once, then again on each image-changed event.
        binding.stampCropperImageView.setNewImage(viewModel.getBitmap())
        viewModel.getImageChangedEvent().observe(this) {
            binding.stampCropperImageView.setNewImage(viewModel.getBitmap())
        }

        viewModel.getResultPath().observe(this) {
            val resultIntent = Intent().apply {
                putExtra("resultImagePath", it)
                // Tells the caller whether the image was edited.
                putExtra("resultImageEdited", viewModel.isImageEdited())
            }
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
        updateToolColors()
    }

    /**
     * Resets all three buttons to the unselected colour, then tints only CROP or ERASE. Rotate is
     * never highlighted, and any other tool value leaves every button unselected. It also pushes
     * the view model's selection and tool into the image view.
     */
    fun updateToolColors() {
        val unselectedColor = DimensionUtils.resolveColor(this, ColorRes.sc_tools_unselected_color)
        binding.rotateButton.setColors(unselectedColor)
        binding.eraseButton.setColors(unselectedColor)
        binding.cropButton.setColors(unselectedColor)
        if (viewModel.getSelectedTool() == ImageEditTools.Tool.CROP) {
            binding.cropButton.setColors(DimensionUtils.resolveColor(this, ColorRes.sc_tools_selected_color))
        } else if (viewModel.getSelectedTool() == ImageEditTools.Tool.ERASE) {
            binding.eraseButton.setColors(DimensionUtils.resolveColor(this, ColorRes.sc_tools_selected_color))
        }
        binding.stampCropperImageView.setSelectionData(viewModel.getSelectionData())
        binding.stampCropperImageView.setSelectedToolData(viewModel.getSelectedTool())
    }

    companion object {
        private val TAG = StampCropperActivity::class.java.simpleName
    }

}
