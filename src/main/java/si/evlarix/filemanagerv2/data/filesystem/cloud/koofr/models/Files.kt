/*
 * Gson model holding the FilesFile entries under the JSON key "files".
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class Files (
    @SerializedName("files")
    val files: List<FilesFile>
)
