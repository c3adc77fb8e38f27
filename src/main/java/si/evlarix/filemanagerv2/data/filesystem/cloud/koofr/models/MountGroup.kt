/*
 * Gson model of one entry in Mount.groups: the group's id, name and added value, plus its own
 * Permissions.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class MountGroup(
    @SerializedName("added")
    val added: Long,
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("permissions")
    val permissions: Permissions
)
