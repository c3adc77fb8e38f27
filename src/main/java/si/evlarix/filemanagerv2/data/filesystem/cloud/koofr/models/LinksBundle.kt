/*
 * Reads "links" into a Link list and "mounts" into a string-keyed Mount map.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class LinksBundle(
    @SerializedName("links")
    val links: List<Link>,
    @SerializedName("mounts")
    val mounts: Map<String, Mount>
)
