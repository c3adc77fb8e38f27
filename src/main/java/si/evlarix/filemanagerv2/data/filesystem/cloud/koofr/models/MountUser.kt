package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Every field is non-null with no default, so each key must be present when parsing.
 */
data class MountUser (
    @Json(value = "added") val added : Long,
    @Json(value = "email") val email : String,
    @Json(value = "id") val id : String,
    @Json(value = "name") val name : String,
    @Json(value = "permissions") val permissions : Permissions
)
