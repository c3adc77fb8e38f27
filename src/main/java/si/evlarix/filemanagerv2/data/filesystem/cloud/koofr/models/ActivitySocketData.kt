/*
 * Gson model of one socket message; event is nullable, so messages without an event still parse.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class ActivitySocketData(
	@SerializedName("action")
	val action: String,
	@SerializedName("listenerId")
	val listenerId: Long,
	@SerializedName("event")
	val event: ActivitySocketEventData?
)
