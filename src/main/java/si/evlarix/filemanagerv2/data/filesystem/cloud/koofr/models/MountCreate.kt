package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.c_2

/**
 * Body holding only the path, serialized under the c_2 key "path".
 */
data class MountCreate(
    @c_2("path")
    val path: String
)
