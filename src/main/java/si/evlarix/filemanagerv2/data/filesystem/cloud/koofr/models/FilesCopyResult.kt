/*
 * Maps the "name" key of a copy result onto one property, through Gson.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class FilesCopyResult(
    @field:SerializedName("name") val name: String,
)
