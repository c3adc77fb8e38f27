/*
 * Wraps a JSON object whose "links" array becomes a list of Link.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class Links(
    @SerializedName("links")
    val links: List<Link>
)
