/*
 * Wraps the JSON "mounts" array as a list of Mount records.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class Mounts(
    @SerializedName(value = "mounts") val mounts: List<Mount>
)
