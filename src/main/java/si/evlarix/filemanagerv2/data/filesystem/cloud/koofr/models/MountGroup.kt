package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.c_2

/**
 * A group with access to a mount, carrying its own Permissions.
 */
data class MountGroup(
    @c_2("added")
    val added: Long,
    @c_2("id")
    val id: String,
    @c_2("name")
    val name: String,
    @c_2("permissions")
    val permissions: Permissions
)
