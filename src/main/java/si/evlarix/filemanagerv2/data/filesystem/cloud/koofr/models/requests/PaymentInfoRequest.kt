/*
 * Gson body pairing a payment string with the app's package and subscription details.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models.requests

import com.google.gson.annotations.SerializedName

data class PaymentInfoRequest(
    @SerializedName("payment")
    val payment: String,
    @SerializedName("android")
    val android: AndroidPaymentData
)
