package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Holds only the name field read from the JSON result of a move.
 */
data class FilesMoveResult(
    @field:Json("name") val name: String,
)
