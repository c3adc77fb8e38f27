/*
 * Gson-mapped user profile with quota, a server timestamp and purchase records, plus a check for
 * whether any purchase is still active.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models.responses

import com.google.gson.annotations.SerializedName

data class TopAppUserResponse(
    @SerializedName("email")
    val email: String,
    @SerializedName("firstName")
    val firstName: String?,
    @SerializedName("lastName")
    val lastName: String?,
    @SerializedName("quota")
    val quota: Long?,
    @SerializedName("currentTime")
    val currentTime: Long?,
    @SerializedName("transactions")
    val transactions: List<UserSubscriptionTransaction>?
) {
    fun hasValidSubscription(): Boolean {
        transactions?.forEach { transaction ->
            if ((transaction.validUntil ?: 0L) > (currentTime ?: 0L)) {
                return true
            }
        }
        // Reached when transactions is null or empty, or no entry passes the check above.
        return false
    }
}
