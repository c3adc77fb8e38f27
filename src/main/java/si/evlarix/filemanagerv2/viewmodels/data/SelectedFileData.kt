/*
 * One selected file's id, names, folder flag and parent folder id, as a Parcelable entry of
 * SelectedFilesViewModelData.
 */
package si.evlarix.filemanagerv2.viewmodels.data

import android.os.Parcel
import android.os.Parcelable

data class SelectedFileData(
        var id: Long,
        var name: String,
        var displayName: String,
        var isFolder: Boolean,
        val parentFolderId: Long,
): Parcelable {
        override fun describeContents(): Int = 0

        /**
         * createFromParcel reads the five fields back in exactly this order, so adding or
         * reordering a field means changing both sides together.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeLong(id)
                out.writeString(name)
                out.writeString(displayName)
                // The flag is written as an int, and reading it back treats any nonzero value as
                // true.
                out.writeInt(if (isFolder) 1 else 0)
                out.writeLong(parentFolderId)
        }

        class SelectedFileDataCreator : Parcelable.Creator<SelectedFileData> {
                override fun createFromParcel(
                        parcel: Parcel,
                ) = SelectedFileData(
                        id = parcel.readLong(),
                        name = parcel.readString()!!,
                        displayName = parcel.readString()!!,
                        isFolder = parcel.readInt() != 0,
                        parentFolderId = parcel.readLong(),
                )

                override fun newArray(size: Int): Array<SelectedFileData?> = arrayOfNulls(size)
        }

        companion object {
                @JvmField
                val CREATOR = SelectedFileDataCreator()
        }
}
