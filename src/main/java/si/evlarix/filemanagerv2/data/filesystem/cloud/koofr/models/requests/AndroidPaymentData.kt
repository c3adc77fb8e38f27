/*
 * Gson body fragment holding an app package name and subscription ID, used under "android".
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models.requests

import com.google.gson.annotations.SerializedName

data class AndroidPaymentData(
    @SerializedName("packageName")
    val packageName: String,
    @SerializedName("subscriptionId")
    val subscriptionId: String
)
