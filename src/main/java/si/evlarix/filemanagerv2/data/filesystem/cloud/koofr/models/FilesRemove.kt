/*
 * Carries an optional version string for a removal, which is null when not given.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class FilesRemove(
    @field:SerializedName("version") val version: String? = null,
)
