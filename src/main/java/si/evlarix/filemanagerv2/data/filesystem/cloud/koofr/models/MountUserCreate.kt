/*
 * Request body carrying a permission-flag map plus an optional email or id for the user.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class MountUserCreate (
    @SerializedName(value = "permissions") val permissions : Map<String, Boolean>,
    @SerializedName(value = "email") val email : String? = null,
    @SerializedName(value = "id") val id : String? = null
)
