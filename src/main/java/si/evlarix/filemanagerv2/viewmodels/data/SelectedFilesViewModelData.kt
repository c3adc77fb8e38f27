/*
 * A selection of files kept as a list of SelectedFileData in the order they were added, with at
 * most one entry per id when filled through addFile. Callers add, remove and test entries by id,
 * read ids or folder ids as fresh lists, and copy whole selections with setAll. The list is
 * written to Parcel as a count followed by each entry.
 */
package si.evlarix.filemanagerv2.viewmodels.data

import android.os.Parcel
import android.os.Parcelable
import model.FileItem
import util.FileItemNames

class SelectedFilesViewModelData(
        private val selectedFilesList: ArrayList<SelectedFileData> = ArrayList()
): Parcelable {
        /**
         * Each call scans the list, so adding n files costs on the order of n squared checks.
         * Returns true only when the item was new, and the display name is computed now and not
         * updated later.
         */
        fun addFile(fi: FileItem): Boolean {
                if (!containsId(fi.id)) {
                        selectedFilesList.add(SelectedFileData(
                                id = fi.id,
                                name = fi.name,
                                displayName = FileItemNames.displayName(fi),
                                isFolder = fi.isFolder,
                                parentFolderId = fi.parentFolderId,
                        ))
                        return true
                }
                return false
        }

        fun clearAll() = selectedFilesList.clear()

        fun containsId(id: Long?): Boolean {
                // A null id is never in the selection.
                if (id == null) return false
                return selectedFilesList.any { it.id == id }
        }

        operator fun get(i: Int): SelectedFileData = selectedFilesList[i]

        /**
         * Builds a new list on each read, so changes to that list do not reach the selection.
         */
        val ids: List<Long>
                get() {
                        val ids = ArrayList<Long>()
                        selectedFilesList.forEach { ids.add(it.id) }
                        return ids
                }

        val folderIds: ArrayList<Long>
                get() {
                        val ids = ArrayList<Long>()
                        selectedFilesList.forEach { if (it.isFolder) ids.add(it.id) }
                        return ids
                }


        /**
         * Removes only the first entry with that id and does nothing if none matches.
         */
        fun removeById(id: Long) {
                val toRemove = selectedFilesList.firstOrNull { it.id == id }
                if (toRemove != null) {
                        selectedFilesList.remove(toRemove)
                }
        }

        fun setAll(anotherList: SelectedFilesViewModelData) {
                selectedFilesList.clear()
                // Adds the same SelectedFileData objects rather than copies, so edits to an
                // entry's var fields show in both selections.
                selectedFilesList.addAll(anotherList.selectedFilesList)
        }

        fun size(): Int = selectedFilesList.size

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(selectedFilesList.size)
                selectedFilesList.forEach { it.writeToParcel(out, flags) }
        }

        class SelectedFilesViewModelDataCreator : Parcelable.Creator<SelectedFilesViewModelData> {
                override fun createFromParcel(
                        parcel: Parcel,
                ) = SelectedFilesViewModelData(
                        selectedFilesList = parcel.readInt().let { count ->
                                ArrayList<SelectedFileData>(count).also { outList ->
                                        repeat(count) {
                                                outList.add(SelectedFileData.CREATOR.createFromParcel(parcel))
                                        }
                                }
                        }
                )

                override fun newArray(
                        size: Int,
                ): Array<SelectedFilesViewModelData?> = arrayOfNulls(size)
        }

        companion object {
                @JvmField
                val CREATOR = SelectedFilesViewModelDataCreator()
        }
}
