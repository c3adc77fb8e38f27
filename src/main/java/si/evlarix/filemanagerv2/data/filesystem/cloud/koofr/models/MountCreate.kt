/*
 * Gson model holding a single path, written under the JSON key path.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class MountCreate(
    @SerializedName("path")
    val path: String
)
