/*
 * Gson model used for Mount.owner, with id, name, an isGroup flag and Permissions. Email is the
 * only optional field, and its null default applies only when the object is built in Kotlin.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class MountMember(
    @SerializedName("added")
    val added: Long,
    @SerializedName("id")
    val id: String,
    @SerializedName("isGroup")
    val isGroup: Boolean,
    @SerializedName("name")
    val name: String,
    @SerializedName("permissions")
    val permissions: Permissions,
    @SerializedName("email")
    val email: String? = null
)
