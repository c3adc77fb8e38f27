/*
 * Writes the selected file and folder entries into one zip archive in a temp directory and returns
 * that file, or null after any exception, deleting the partial archive. zipFiles stores plain
 * files under their bare names and hands folders to zipDirectory. zipDirectory recurses and names
 * entries by their path below the selected folder's parent. Both share totalCount and
 * processedCount, growing the total as folders are listed, so the callback sees item counts plus a
 * per-file byte percentage. The counters are never reset, so reusing an instance carries earlier
 * counts into the next archive.
 */
package si.evlarix.filemanager.utils;

import android.text.format.DateUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import si.evlarix.filemanager.model.BaseEntry;
import si.evlarix.filemanager.model.FileEntry;
import si.evlarix.filemanager.model.FolderEntry;

public class ZipCompressor {
    private static final int BUFFER = 2048;

    private int totalCount = 0;
    private int processedCount = 0;

    public File zipFiles(List<BaseEntry> entries, ProgressCallback callback) {
        File destinationFile = null;
        try {
            // An entry that is neither FileEntry nor FolderEntry leaves a null slot; new
            // File(null) then throws NullPointerException, and the catch returns null.
            String[] files = new String[entries.size()];

            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i) instanceof FileEntry) {
                    files[i] = ((FileEntry) entries.get(i)).getFullPath();
                } else if (entries.get(i) instanceof FolderEntry) {
                    files[i] = ((FolderEntry) entries.get(i)).getFullPath();
                }
            }

            // DAY_IN_MILLIS is 86,400,000, so the argument is the current time plus one day.
            String tempPath = FileUtils.getTempDirectory(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);

            // The archive name is fixed whatever entries were selected.
            destinationFile = new File(tempPath + "/" + "New Folder.zip");

            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(destinationFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[BUFFER];


            // Uses += because zipDirectory also adds to this field and earlier runs on the same
            // instance may have left counts in it.
            totalCount += files.length;
            for (int i = 0; i < files.length; i++) {
                if (callback != null) {
                    // Reports 0 percent at the start of each item so the per-file figure restarts.
                    callback.onProgress(totalCount, processedCount, 0f);
                }
                File file = new File(files[i]);
                if (!file.isDirectory()) {
                    FileInputStream fi = new FileInputStream(file);


                    origin = new BufferedInputStream(fi, BUFFER);
                    // Top-level files keep only the name after the last '/'. Two selected files
                    // with the same name in different folders therefore give duplicate entry
                    // names, and putNextEntry throws ZipException on the second.
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;
                    int total = 0;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                        total += count;
                        if (callback != null) {
                            // Percentage is bytes read over file length; for example, 4096 of
                            // 10240 bytes gives 40.0. A zero-length file never enters the loop, so
                            // there is no division by zero.
                            callback.onProgress(totalCount, processedCount, (total / (float) file.length()) * 100f);
                        }
                    }
                    origin.close();
                } else {
                    // Cutting at the parent's path length keeps the folder's own name in entry
                    // names: for /sdcard/Docs/a.txt the parent /sdcard is 7 characters, giving the
                    // entry /Docs/a.txt.
                    zipDirectory(out, file, file.getParent().length(), callback);
                }
                processedCount++;
            }
            // Closing the ZipOutputStream writes the zip central directory and closes the file
            // stream beneath it; without it the archive is unreadable.
            out.close();
        } catch (Exception e) {
           e.printStackTrace();
           if (destinationFile != null) {
               destinationFile.delete();
           }
           destinationFile = null;
        }
        // Null here means the archive could not be built and any partial file was deleted.
        return destinationFile;
    }

    // entry names are the file paths with the first basePathLength characters cut off
    private void zipDirectory(ZipOutputStream out, File folder, int basePathLength, ProgressCallback callback) throws IOException {
        BufferedInputStream origin = null;
        // listFiles returns null for a folder it cannot list, which makes the next line throw. An
        // empty folder yields no entries, so it is absent from the archive.
        File[] files = folder.listFiles();
        byte data[] = new byte[BUFFER];

        // Children are added to the total only when their folder is reached, so the total can rise
        // while progress is being reported.
        totalCount += files.length;

        for (File file : files) {
            if (callback != null) {
                callback.onProgress(totalCount, processedCount, 0f);
            }
            if (!file.isDirectory()) {
                String unmodifiedFilePath = file.getPath();

                // basePathLength comes from the top-level folder's parent, so the entry keeps the
                // folder name and every subfolder below it.
                String relativePath = unmodifiedFilePath
                        .substring(basePathLength);

                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fi, BUFFER);

                ZipEntry entry = new ZipEntry(relativePath);

                out.putNextEntry(entry);
                int count;
                int total = 0;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                    total += count;
                    if (callback != null) {
                        callback.onProgress(totalCount, processedCount, (total / (float) file.length()) * 100f);
                    }
                }

                origin.close();

            } else {
                // basePathLength is passed on unchanged, so nested files become entries such as
                // /Docs/sub/b.txt.
                zipDirectory(out, file, basePathLength, callback);
            }
            // A subfolder counts as one processed item in addition to the items counted inside it.
            processedCount++;
        }
    }

}
