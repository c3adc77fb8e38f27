package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Places reuse the Mount type, listed under the "places" key.
 */
data class Places(
    @Json(value = "places") val places: List<Mount>
)
