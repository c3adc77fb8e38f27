package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Email and id both default to null; the permissions map is required.
 */
data class MountUserCreate (
    @Json(value = "permissions") val permissions : Map<String, Boolean>,
    @Json(value = "email") val email : String? = null,
    @Json(value = "id") val id : String? = null
)
