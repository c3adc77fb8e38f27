package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Tag map sent to set tags, same shape as add and remove.
 */
data class FilesTagsSet(
    @field:Json("tags") val tags: Map<String, List<String>>,
)
