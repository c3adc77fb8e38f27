package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Tag map sent to remove tags, same shape as for adding.
 */
data class FilesTagsRemove(
    @field:Json("tags") val tags: Map<String, List<String>>,
)
