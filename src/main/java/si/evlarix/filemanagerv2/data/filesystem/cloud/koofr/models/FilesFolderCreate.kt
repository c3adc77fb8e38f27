/*
 * Carries the single name, under the "name" key, for a folder creation.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class FilesFolderCreate(
    @field:SerializedName("name") val name: String,
)
