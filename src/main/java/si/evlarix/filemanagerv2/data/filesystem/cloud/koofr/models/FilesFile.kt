package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * One file entry; hash is the only field allowed to be absent, defaulting to null.
 */
data class FilesFile(
    @field:Json("contentType") val contentType: String,
    @field:Json("modified") val modified: Long,
    @field:Json("name") val name: String,
    @field:Json("size") val size: Long,
    @field:Json("tags") val tags: Map<String, List<String>>,
    @field:Json("type") val type: String,
    @field:Json("hash") val hash: String? = null,
)
