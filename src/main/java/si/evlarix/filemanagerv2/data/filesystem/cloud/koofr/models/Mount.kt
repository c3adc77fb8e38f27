/*
 * Gson model of one mount from the Koofr cloud API, with each field bound by @SerializedName to a
 * JSON key of the same spelling. It nests MountCapabilities, MountGroup, MountMember, MountUser,
 * MountRoot and Permissions, so parsing one Mount parses all of them.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

/**
 * Gson does not run this constructor when parsing, so a key missing from the JSON leaves its field
 * at null, false or 0 whatever the declared type. The four trailing `= null` defaults apply only
 * when the object is built in Kotlin code.
 */
data class Mount(
    @SerializedName("almostOverQuota")
    val almostOverQuota: Boolean,
    @SerializedName("canUpload")
    val canUpload: Boolean,
    @SerializedName("canWrite")
    val canWrite: Boolean,
    @SerializedName("capabilities")
    val capabilities: MountCapabilities,
    @SerializedName("groups")
    val groups: List<MountGroup>,
    @SerializedName("id")
    val id: String,
    @SerializedName("isDir")
    val isDir: Boolean,
    @SerializedName("isPrimary")
    val isPrimary: Boolean,
    @SerializedName("isShared")
    val isShared: Boolean,
    @SerializedName("name")
    val name: String,
    @SerializedName("online")
    val online: Boolean,
    @SerializedName("origin")
    val origin: String,
    @SerializedName("overQuota")
    val overQuota: Boolean,
    @SerializedName("owner")
    val owner: MountMember,
    @SerializedName("permissions")
    val permissions: Permissions,
    @SerializedName("type")
    val type: String,
    @SerializedName("userAdded")
    val userAdded: Long,
    @SerializedName("users")
    val users: List<MountUser>,
    @SerializedName("version")
    val version: Int,
    @SerializedName("deviceId")
    val deviceId: String? = null,
    @SerializedName("root")
    val root: MountRoot? = null,
    @SerializedName("spaceTotal")
    val spaceTotal: Long? = null,
    @SerializedName("spaceUsed")
    val spaceUsed: Long? = null
)
