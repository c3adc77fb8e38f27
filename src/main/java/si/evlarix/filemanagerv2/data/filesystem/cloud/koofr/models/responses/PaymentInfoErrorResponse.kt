/*
 * Same one-field error shape, read by Gson; error is null when absent.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models.responses

import com.google.gson.annotations.SerializedName

data class PaymentInfoErrorResponse(
    @SerializedName("error")
    val error: String? = null
)
