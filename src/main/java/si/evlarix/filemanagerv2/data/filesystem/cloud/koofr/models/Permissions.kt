/*
 * Seven Boolean flags mapped from upper-case JSON keys such as READ and CREATE_LINK.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

/**
 * Every flag defaults to false and is a var, so callers can start empty and set flags one by one.
 */
data class Permissions(
    @SerializedName(value = "READ") var read: Boolean = false,
    @SerializedName(value = "WRITE") var write: Boolean = false,
    @SerializedName(value = "OWNER") var owner: Boolean = false,
    @SerializedName(value = "MOUNT") var mount: Boolean = false,
    @SerializedName(value = "COMMENT") var comment: Boolean = false,
    @SerializedName(value = "CREATE_RECEIVER") var createReceiver: Boolean = false,
    @SerializedName(value = "CREATE_LINK") var createLink: Boolean = false,
)
