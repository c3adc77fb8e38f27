/*
 * Gson model holding the list under the JSON key "activity".
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

data class Activity(
	@SerializedName("activity")
	val activity: List<ActivityData>
)
