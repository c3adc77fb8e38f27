/*
 * Holds a pending copy or move: the operation type plus a list of selected files, both saved
 * through Parcel. The set methods refill the existing list in place, because selectedFilesList is
 * a val, so anyone holding that list sees the new contents.
 */
package si.evlarix.filemanagerv2.viewmodels.data

import android.os.Parcel
import android.os.Parcelable
import model.FileItem
import operations.FileOperationType
import operations.FileOperationType.COPY
import operations.FileOperationType.MOVE

class FileManipulationViewModelData(
        val selectedFilesList: SelectedFilesViewModelData = SelectedFilesViewModelData(),
        var type: FileOperationType = COPY
): Parcelable {
        fun setCopyFiles(fileItems: List<FileItem>) {
                type = COPY
                selectedFilesList.clearAll()
                // Goes through addFile, so FileItems with a repeated id are kept only once.
                fileItems.forEach { selectedFilesList.addFile(it) }
        }

        fun setCopySelection(selectedFiles: SelectedFilesViewModelData) {
                type = COPY
                // Copies the entries of the other selection instead of rebuilding them from
                // FileItems.
                selectedFilesList.setAll(selectedFiles)
        }

        fun setMoveFiles(fileItems: List<FileItem>) {
                type = MOVE
                selectedFilesList.clearAll()
                fileItems.forEach { selectedFilesList.addFile(it) }
        }

        fun setMoveSelection(selectedFiles: SelectedFilesViewModelData) {
                type = MOVE
                selectedFilesList.setAll(selectedFiles)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
                selectedFilesList.writeToParcel(out, flags)
                // The type is written by enum name after the list, and createFromParcel reads in
                // this same order. valueOf throws IllegalArgumentException for a name that no
                // constant has, so renaming a constant breaks parcels written earlier.
                out.writeString(type.name)
        }

        class FileManipulationViewModelDataCreator : Parcelable.Creator<FileManipulationViewModelData> {
                override fun createFromParcel(
                        parcel: Parcel,
                ) = FileManipulationViewModelData(
                        SelectedFilesViewModelData.CREATOR.createFromParcel(parcel),
                        FileOperationType.valueOf(parcel.readString()!!)
                )

                override fun newArray(size: Int): Array<FileManipulationViewModelData?> = arrayOfNulls(size)
        }

        companion object {
                @JvmField
                val CREATOR = FileManipulationViewModelDataCreator()
        }
}
