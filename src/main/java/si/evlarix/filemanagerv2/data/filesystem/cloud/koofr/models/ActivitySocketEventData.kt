/*
 * Gson model of the event inside a socket message; mountId, path, newPath and file are nullable
 * and may be absent.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class ActivitySocketEventData(
	@SerializedName("type")
	val type: String,
	@SerializedName("userAgent")
	val userAgent: String,
	@SerializedName("mountId")
	val mountId: String?,
	@SerializedName("path")
	val path: String?,
	@SerializedName("newPath")
	val newPath: String?,
	@SerializedName("file")
	val file: ActivitySocketFileData?
)
