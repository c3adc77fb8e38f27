/*
 * Gson model of file details carried by a socket event; tags maps each key to a list of strings
 * and may be null.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class ActivitySocketFileData(
	@SerializedName("name")
	val name: String,
	@SerializedName("type")
	val type: String,
	@SerializedName("modified")
	val modified: Long,
	@SerializedName("size")
	val size: Long,
	@SerializedName("contentType")
	val contentType: String,
	@SerializedName("hash")
	val hash: String? = null,
	@SerializedName("tags")
	val tags: Map<String, List<String>>?
)
