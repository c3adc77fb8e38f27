/*
 * Gson-mapped purchase record where any field may be null; TopAppUserResponse compares validUntil,
 * with null read as 0, to decide whether a subscription is active.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models.responses

import com.google.gson.annotations.SerializedName

data class UserSubscriptionTransaction(
    @SerializedName("purchaseDate")
    val purchaseDate: Long?,
    @SerializedName("validUntil")
    val validUntil: Long?,
    @SerializedName("transaction")
    val transaction: String?,
    @SerializedName("app")
    val app: String?
)
