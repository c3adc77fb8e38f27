/*
 * Gson body with all fields optional, so one class carries any subset of user, quota and payment
 * details.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models.requests

import com.google.gson.annotations.SerializedName

/**
 * Gson omits null properties unless serializeNulls is enabled, so unset fields stay out of the
 * JSON.
 */
data class TopAppUserRequest(
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("firstName")
    val firstName: String? = null,
    @SerializedName("lastName")
    val lastName: String? = null,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("paymentId")
    val paymentId: String? = null,
    @SerializedName("phoneNumber")
    val phoneNumber: String? = null,
    @SerializedName("quota")
    val quota: Long? = null,
    @SerializedName("android")
    val android: AndroidPaymentData? = null
)
