/*
 * Request body holding only a map of permission names to flags.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class MountUserEdit (
    @SerializedName(value = "permissions") val permissions : Map<String, Boolean>
)
