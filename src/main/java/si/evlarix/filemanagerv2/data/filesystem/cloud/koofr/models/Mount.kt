package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.c_2

/**
 * Each property carries a c_2 name matching its JSON key, so renaming a property leaves the wire
 * format unchanged. The last four fields default to null because a mount may omit them; check them
 * before use.
 */
data class Mount(
    @c_2("almostOverQuota")
    val almostOverQuota: Boolean,
    @c_2("canUpload")
    val canUpload: Boolean,
    @c_2("canWrite")
    val canWrite: Boolean,
    @c_2("capabilities")
    val capabilities: MountCapabilities,
    @c_2("groups")
    val groups: List<MountGroup>,
    @c_2("id")
    val id: String,
    @c_2("isDir")
    val isDir: Boolean,
    @c_2("isPrimary")
    val isPrimary: Boolean,
    @c_2("isShared")
    val isShared: Boolean,
    @c_2("name")
    val name: String,
    @c_2("online")
    val online: Boolean,
    @c_2("origin")
    val origin: String,
    @c_2("overQuota")
    val overQuota: Boolean,
    @c_2("owner")
    val owner: MountMember,
    @c_2("permissions")
    val permissions: Permissions,
    @c_2("type")
    val type: String,
    @c_2("userAdded")
    val userAdded: Long,
    @c_2("users")
    val users: List<MountUser>,
    @c_2("version")
    val version: Int,
    @c_2("deviceId")
    val deviceId: String? = null,
    @c_2("root")
    val root: MountRoot? = null,
    @c_2("spaceTotal")
    val spaceTotal: Long? = null,
    @c_2("spaceUsed")
    val spaceUsed: Long? = null
)
