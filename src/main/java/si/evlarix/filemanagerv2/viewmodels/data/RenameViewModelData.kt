/*
 * Keeps the id and current name of the file being renamed, and saves them through Parcel.
 */
package si.evlarix.filemanagerv2.viewmodels.data

import android.os.Parcel
import android.os.Parcelable

data class RenameViewModelData(
        var fileItemId: Long,
        var currentFileName: String
): Parcelable {
        /**
         * Clears the fields in place to a zero id and an empty name.
         */
        fun reset() {
                fileItemId = 0L
                currentFileName = ""
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
                // createFromParcel reads the id and then the name, so this order must not change.
                out.writeLong(fileItemId)
                out.writeString(currentFileName)
        }

        class RenameViewModelDataCreator : Parcelable.Creator<RenameViewModelData> {
                override fun createFromParcel(
                        parcel: Parcel,
                ) = RenameViewModelData(
                        parcel.readLong(),
                        parcel.readString()!!)

                override fun newArray(size: Int): Array<RenameViewModelData?> = arrayOfNulls(size)
        }

        companion object {
                @JvmField
                val CREATOR = RenameViewModelDataCreator()
        }
}
