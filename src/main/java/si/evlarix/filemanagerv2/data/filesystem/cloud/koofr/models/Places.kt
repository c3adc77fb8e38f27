/*
 * Wraps the JSON "places" array, parsed into the same Mount type.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class Places(
    @SerializedName(value = "places") val places: List<Mount>
)
