/*
 * Gson-mapped JSON user entry whose permissions object is parsed into a nested Permissions record.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class MountUser (
    @SerializedName(value = "added") val added : Long,
    @SerializedName(value = "email") val email : String,
    @SerializedName(value = "id") val id : String,
    @SerializedName(value = "name") val name : String,
    @SerializedName(value = "permissions") val permissions : Permissions
)
