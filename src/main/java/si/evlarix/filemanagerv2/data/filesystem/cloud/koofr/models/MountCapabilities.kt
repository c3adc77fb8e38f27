package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.c_2

/**
 * Boolean flags for each mount, keyed by the c_2 names; all four are required constructor values.
 */
data class MountCapabilities(
    @c_2("externalLinks")
    val externalLinks: Boolean,
    @c_2("externalStatus")
    val externalStatus: Boolean,
    @c_2("officeOnline")
    val officeOnline: Boolean,
    @c_2("rawThumbnails")
    val rawThumbnails: Boolean
)
