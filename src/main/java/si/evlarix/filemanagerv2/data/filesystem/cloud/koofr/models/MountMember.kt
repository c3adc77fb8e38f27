package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.c_2

/**
 * Member of a mount, also used as its owner; isGroup marks group entries, and email may be null.
 */
data class MountMember(
    @c_2("added")
    val added: Long,
    @c_2("id")
    val id: String,
    @c_2("isGroup")
    val isGroup: Boolean,
    @c_2("name")
    val name: String,
    @c_2("permissions")
    val permissions: Permissions,
    @c_2("email")
    val email: String? = null
)
