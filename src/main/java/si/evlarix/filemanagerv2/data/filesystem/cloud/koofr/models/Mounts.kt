package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Wraps the list under the "mounts" key rather than using a bare array.
 */
data class Mounts(
    @Json(value = "mounts") val mounts: List<Mount>
)
