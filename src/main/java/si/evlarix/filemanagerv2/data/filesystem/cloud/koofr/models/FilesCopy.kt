/*
 * Body for a copy to toMountId and toPath; the if-fields and modified default to null, and Gson
 * leaves null fields out when serializing by default.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class FilesCopy(
	@SerializedName("toMountId")
	val toMountId: String,
	@SerializedName("toPath")
	val toPath : String,
	@SerializedName("ifHash")
	val ifHash : String? = null,
	@SerializedName("ifModified")
	val ifModified: Long? = null,
	@SerializedName("ifSize")
	val ifSize: Long? = null,
	@SerializedName("modified")
	val modified : Long? = null
)
