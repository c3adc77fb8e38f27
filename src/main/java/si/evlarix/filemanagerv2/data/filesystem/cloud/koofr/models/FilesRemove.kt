package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Remove request; version may be omitted, defaulting to null.
 */
data class FilesRemove(
    @field:Json("version") val version: String? = null,
)
