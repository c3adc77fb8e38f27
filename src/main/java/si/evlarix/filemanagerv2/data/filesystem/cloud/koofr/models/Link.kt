/*
 * Holds one link record as Gson reads it from JSON, each property bound to its key through
 * @SerializedName, so renaming a Kotlin property leaves the JSON field names unchanged.
 */
package si.evlarix.filemanagerv2.data.filesystem.cloud.koofr.models

import com.google.gson.annotations.SerializedName

/**
 * The eleven leading properties have non-null types, while message, password, validFrom and
 * validTo are nullable with null defaults, so those four may be absent.
 */
data class Link(
    @SerializedName("counter")
    val counter: Long,
    @SerializedName("hasPassword")
    val hasPassword: Boolean,
    @SerializedName("hash")
    val hash: String,
    @SerializedName("host")
    val host: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("mountId")
    val mountId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("passwordRequired")
    val passwordRequired: Boolean,
    @SerializedName("path")
    val path: String,
    @SerializedName("shortUrl")
    val shortUrl: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("validFrom")
    val validFrom: Long? = null,
    @SerializedName("validTo")
    val validTo: Long? = null
)
