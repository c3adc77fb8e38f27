/*
 * Describes a move's target mount and path, plus optional hash, modified-time and size conditions.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

/**
 * Only toMountId and toPath are required; the three "if" fields default to null.
 */
data class FilesMove(
    @field:SerializedName("toMountId") val toMountId: String,
    @field:SerializedName("toPath") val toPath: String,
    @field:SerializedName("ifHash") val ifHash: String? = null,
    @field:SerializedName("ifModified") val ifModified: Long? = null,
    @field:SerializedName("ifSize") val ifSize: Long? = null,
)
