/*
 * Holds the name read from the "name" key of a move result.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class FilesMoveResult(
    @field:SerializedName("name") val name: String,
)
