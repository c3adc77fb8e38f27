/*
 * Gson body for logging in with client credentials plus a username and password.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models.requests

import com.google.gson.annotations.SerializedName

/**
 * Only the four credentials are required; grant_type and scope default to "password" and
 * "private".
 */
data class LoginAuthRequest(
    @SerializedName("client_id")
    val client_id: String,
    @SerializedName("client_secret")
    val client_secret: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("grant_type")
    val grant_type: String = "password",
    @SerializedName("scope")
    val scope: String = "private"
)
