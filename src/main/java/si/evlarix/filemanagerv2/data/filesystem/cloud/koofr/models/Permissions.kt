package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import q8.Json

/**
 * Each flag defaults to false, so an absent key reads as not granted. Keys are upper case on the
 * wire, such as "CREATE_LINK".
 */
data class Permissions(
    @Json(value = "READ") var read: Boolean = false,
    @Json(value = "WRITE") var write: Boolean = false,
    @Json(value = "OWNER") var owner: Boolean = false,
    @Json(value = "MOUNT") var mount: Boolean = false,
    @Json(value = "COMMENT") var comment: Boolean = false,
    @Json(value = "CREATE_RECEIVER") var createReceiver: Boolean = false,
    @Json(value = "CREATE_LINK") var createLink: Boolean = false,
)
