/*
 * Wraps a single path string under the JSON key "path".
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class LinkCreate(
    @SerializedName("path")
    val path: String
)
