/*
 * Gson body for a refresh-token grant, carrying client credentials and the refresh token.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models.requests

import com.google.gson.annotations.SerializedName

/**
 * grant_type defaults to "refresh_token", so callers set only three fields.
 */
data class TokenAuthRequest(
    @SerializedName("client_id")
    val client_id: String,
    @SerializedName("client_secret")
    val client_secret: String,
    @SerializedName("refresh_token")
    val refresh_token: String,
    @SerializedName("grant_type")
    val grant_type: String = "refresh_token"
)
