/*
 * Gson model of the four capability flags held in Mount.capabilities, each read from the JSON key
 * with its name.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class MountCapabilities(
    @SerializedName("externalLinks")
    val externalLinks: Boolean,
    @SerializedName("externalStatus")
    val externalStatus: Boolean,
    @SerializedName("officeOnline")
    val officeOnline: Boolean,
    @SerializedName("rawThumbnails")
    val rawThumbnails: Boolean
)
