package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Request body carrying only the new name for a rename.
 */
data class FilesRename(
    @field:Json("name") val name: String,
)
