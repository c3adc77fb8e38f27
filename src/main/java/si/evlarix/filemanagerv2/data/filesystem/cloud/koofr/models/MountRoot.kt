package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

data class MountRoot(
    @Json(value = "id") val id: String,
    @Json(value = "name") val name: String,
    @Json(value = "path") val path: String,
)
