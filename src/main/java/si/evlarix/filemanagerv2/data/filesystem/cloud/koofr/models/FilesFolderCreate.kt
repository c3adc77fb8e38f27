package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Request body carrying only the name of the folder to create.
 */
data class FilesFolderCreate(
    @field:Json("name") val name: String,
)
