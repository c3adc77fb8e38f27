/*
 * Models one file entry read from JSON, with each property bound to its own key.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

/**
 * Only hash can be null and it defaults to null; tags maps each key to a list of strings.
 */
data class FilesFile(
    @field:SerializedName("contentType") val contentType: String,
    @field:SerializedName("modified") val modified: Long,
    @field:SerializedName("name") val name: String,
    @field:SerializedName("size") val size: Long,
    @field:SerializedName("tags") val tags: Map<String, List<String>>,
    @field:SerializedName("type") val type: String,
    @field:SerializedName("hash") val hash: String? = null,
)
