/*
 * Holds the new name, mapped to the "name" JSON key, for a rename.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class FilesRename(
    @field:SerializedName("name") val name: String,
)
