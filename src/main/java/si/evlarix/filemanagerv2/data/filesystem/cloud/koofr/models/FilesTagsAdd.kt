package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Tag map sent to add tags, keyed by tag name to value lists.
 */
data class FilesTagsAdd(
    @field:Json("tags") val tags: Map<String, List<String>>,
)
