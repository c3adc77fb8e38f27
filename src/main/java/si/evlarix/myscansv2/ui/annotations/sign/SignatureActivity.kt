/*
 * Runs a signature-capture screen: the user draws in signatureView, chooses pen or pencil and a
 * color, then either saves or cancels. The current tool and pen color live in two fields, and
 * every change goes through updateToolUi, which passes them to signatureView and recolors the
 * buttons. Saving writes the view's bitmap as a PNG to a fixed temp file and returns that path
 * under the "resultFilePath" extra with RESULT_OK. Cancelling returns RESULT_CANCELED with no
 * data.
 */
package si.evlarix.myscansv2.ui.annotations.sign

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import ce.ActivitySignatureBinding
import de.ThemeHelper
import ee.ColorUtils
import ee.DimensionUtils
import ee.ImageRotator
import java.io.File
import ke.ColorPickerDialog
import si.evlarix.myscansv2.ui.annotations.AnnotationPalette
import wd.ColorRes

class SignatureActivity : AppCompatActivity() {

    enum class ToolType { PEN, PENCIL }

    lateinit var binding: ActivitySignatureBinding

    /**
     * Built from ThemeHelper.workDirectory when the activity is constructed; every save writes to
     * this same file name.
     */
    private val tempFilePath = File(
        ThemeHelper.workDirectory, "tempSign.png"
    ).absolutePath

    private var tool = ToolType.PEN
    /**
     * Starts black; colors from the picker are stored with alpha forced to 255.
     */
    private var penColor = Color.BLACK

    private fun finishWithCancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun saveAndFinish() {
        val bmp = binding.signatureView.signatureBitmap
        // When signatureBitmap is null nothing is written, but the same path is still returned
        // with RESULT_OK.
        if (bmp != null) {
            ImageRotator.saveBitmap(bmp, tempFilePath, Bitmap.CompressFormat.PNG)
        }

        val data = Intent().apply { putExtra("resultFilePath", tempFilePath) }
        setResult(RESULT_OK, data)
        finish()
    }

    private fun onSaveClick(@Suppress("UNUSED_PARAMETER") v: View) {
        saveAndFinish()
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") v: View) {
        finishWithCancel()
    }

    private fun onClearClick(@Suppress("UNUSED_PARAMETER") v: View) {
        binding.signatureView.clear()
    }

    private fun onPenClick(@Suppress("UNUSED_PARAMETER") v: View) {
        tool = ToolType.PEN
        updateToolUi()
    }

    private fun onPencilClick(@Suppress("UNUSED_PARAMETER") v: View) {
        tool = ToolType.PENCIL
        updateToolUi()
    }

    private fun onColorClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // The palette is copied into an ArrayList for the dialog, and penColor is passed as the
        // current selection.
        val colList = ArrayList(AnnotationPalette.colors())
        ColorPickerDialog.show(this, colList, penColor)
            .setListener(object : ColorPickerDialog.ColorListener {
                override fun onColorPicked(color: Int) {
                    // Picked colors are always used fully opaque
                    penColor = ColorUtils.withAlpha(color, 255)
                    updateToolUi()
                }
            })
    }

    private fun updateToolUi() {
        binding.signatureView.setToolAndColor(tool, penColor)
        binding.colorPreview.setColorFilter(penColor)

        // Both buttons are reset to the unselected color first, then only the active tool's button
        // is tinted with penColor; e.g. PENCIL with red leaves the pen button unselected and turns
        // the pencil button red.
        val unsel = DimensionUtils.resolveColor(this, ColorRes.sw_tools_unselected_color)
        binding.penButton.setButtonColors(unsel)
        binding.pencilButton.setButtonColors(unsel)

        if (tool == ToolType.PENCIL) binding.pencilButton.setButtonColors(penColor)
        else binding.penButton.setButtonColors(penColor)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The activity is recreated only when ThemeHelper reports a theme change; otherwise the
        // configuration change is handled in place.
        if (ThemeHelper.isThemeChanged) recreate()
    }

    override fun onCreate(saved: Bundle?) {
        // The theme is applied before super.onCreate and inflation so the views are created with
        // it.
        ThemeHelper.applyTheme(this)
        super.onCreate(saved)

        binding = ActivitySignatureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each button takes three drawables in the order icon, mask, shadow; only the mask is
        // tinted later.
        binding.penButton.setIcons(
            DimensionUtils.resolveIcon(this, ColorRes.sw_tools_pen_icon),
            DimensionUtils.resolveIcon(this, ColorRes.sw_tools_pen_mask_icon),
            DimensionUtils.resolveIcon(this, ColorRes.sw_tools_pen_shadow_icon)
        )
        binding.pencilButton.setIcons(
            DimensionUtils.resolveIcon(this, ColorRes.sw_tools_pencil_icon),
            DimensionUtils.resolveIcon(this, ColorRes.sw_tools_pencil_mask_icon),
            DimensionUtils.resolveIcon(this, ColorRes.sw_tools_pencil_shadow_icon)
        )

        binding.saveButton.setOnClickListener { onSaveClick(it) }
        binding.cancelButton.setOnClickListener { onCancelClick(it) }
        binding.clearButton.setOnClickListener { onClearClick(it) }
        binding.penButton.setOnClickListener { onPenClick(it) }
        binding.pencilButton.setOnClickListener { onPencilClick(it) }
        binding.colorButton.setOnClickListener { onColorClick(it) }

        // Sends the default tool and color to signatureView and styles the buttons before any user
        // input.
        updateToolUi()
    }
}
