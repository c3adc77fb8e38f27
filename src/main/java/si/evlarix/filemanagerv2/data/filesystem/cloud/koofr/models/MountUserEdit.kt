package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Carries only the permissions map, keyed by permission name with a granted flag.
 */
data class MountUserEdit (
    @Json(value = "permissions") val permissions : Map<String, Boolean>
)
