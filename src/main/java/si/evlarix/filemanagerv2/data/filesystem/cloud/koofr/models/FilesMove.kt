package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Move target; each null "if" field defaults to null and stays optional.
 */
data class FilesMove(
    @field:Json("toMountId") val toMountId: String,
    @field:Json("toPath") val toPath: String,
    @field:Json("ifHash") val ifHash: String? = null,
    @field:Json("ifModified") val ifModified: Long? = null,
    @field:Json("ifSize") val ifSize: Long? = null,
)
