/*
 * Gson model for one activity entry; keys bind through @SerializedName, so the JSON key user_agent
 * fills userAgent.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

/**
 * Gson ignores Kotlin nullability, so an entry missing id, type or user_agent still yields null
 * there.
 */
data class ActivityData(
	@SerializedName("id")
	val id: String,
	@SerializedName("type")
	val type: String,
	@SerializedName("timestamp")
	val timestamp: Long,
	@SerializedName("user_agent")
	val userAgent : String,
	@SerializedName("mountId")
	val mountId: String?,
	@SerializedName("mountName")
	val mountName: String?,
	@SerializedName("newMountId")
	val newMountId: String?,
	@SerializedName("newMountName")
	val newMountName: String?,
	@SerializedName("user")
	val user : User?,
	@SerializedName("path")
	val path: String?,
	@SerializedName("newPath")
	val newPath: String?,
	@SerializedName("version")
	val version: String?
)
