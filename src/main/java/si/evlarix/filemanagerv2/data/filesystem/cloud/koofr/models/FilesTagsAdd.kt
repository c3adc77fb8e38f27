/*
 * Wraps a map from each tag key to its list of values, for adding tags.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class FilesTagsAdd(
    @field:SerializedName("tags") val tags: Map<String, List<String>>,
)
