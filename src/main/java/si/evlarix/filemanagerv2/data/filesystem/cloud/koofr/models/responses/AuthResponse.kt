/*
 * Gson-mapped auth reply with two tokens and an expiry count; a missing JSON key leaves these
 * non-null fields null at runtime.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models.responses

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("access_token")
    val access_token: String,
    @SerializedName("refresh_token")
    val refresh_token: String,
    @SerializedName("expires_in")
    val expires_in: Int
)
