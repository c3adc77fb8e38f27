/*
 * Robolectric tests of FileSystemManager against real files under the app directory. Each test
 * starts from an emptied store, drives folder and document operations, and then checks both the
 * entries the store returns and the directories and PDF files on disk. Entries are compared
 * through names, which joins their names in the order returned. Folders are addressed by their
 * getSize value, and folder key 0 holds the top-level entries.
 */
package si.evlarix.filemanager.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static si.evlarix.myscansfree.FileManagerFreeTest.addDocument;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import si.evlarix.filemanager.sort.SortOrder;
import si.evlarix.filemanager.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class FileSystemManagerTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private FileSystemManager store;

    @Before
    public void emptyStore() {
        // The singleton is cleared before its directory is deleted, so the next
        // getOrCreateInstance loads from an empty disk instead of keeping entries in memory.
        FileSystemManager.getOrCreateInstance().clearInstance();
        FileUtils.deleteRecursive(new File(FileUtils.getAppDirectory()));
        store = FileSystemManager.getOrCreateInstance();
    }

    private static String names(List<BaseEntry> entries) {
        StringBuilder names = new StringBuilder();
        for (BaseEntry entry : entries) {
            names.append(entry.getName()).append(',');
        }
        // Every name is followed by a comma, so two entries give "a,b," and none gives an empty
        // string.
        return names.toString();
    }

    @Test
    public void foldersAndFilesAreRenamedColouredMovedDuplicatedAndDeleted() throws Exception {
        FolderEntry bills = store.createFolder("Bills", LabelColor.CLEAR, "", "", 0, 0);
        FileEntry letter = addDocument("Letter", 0);

        store.renameFolder(bills, "Invoices");
        store.setFolderColor(bills, LabelColor.RED);
        store.setFileColor(letter, LabelColor.GREEN);
        // The lookups go through the store again, which shows the rename and colours were recorded
        // there and not only on the entry objects.
        assertEquals("Invoices", store.findFolder(bills.getSize()).getName());
        assertEquals(LabelColor.RED, store.findFolder(bills.getSize()).getColor());
        assertEquals(LabelColor.GREEN, store.findFile(0, letter.getSize()).getColor());
        // The folder rename also renamed its directory on disk.
        assertTrue(new File(FileUtils.getDocumentsDirectory(), "Invoices").isDirectory());

        store.renameFile(letter, "Note");
        store.transferItems(0, bills.getSize(), new ArrayList<BaseEntry>(Collections.singletonList(letter)));
        assertEquals("Invoices,", names(store.getItems(0, true)));
        assertEquals("Note,", names(store.getItems(bills.getSize(), true)));
        // The renamed document moved on disk too, into the folder's directory as Note.pdf.
        assertTrue(new File(FileUtils.getDocumentsDirectory(), "Invoices/Note.pdf").exists());

        FolderEntry copy = store.copyFolder(store.findFolder(bills.getSize()), 1);
        // The duplicate gets " copy" appended and holds its own copy of Note.
        assertEquals("Invoices,Invoices copy,", names(store.getItems(0, true)));
        assertEquals("Note,", names(store.getItems(copy.getSize(), true)));

        store.deleteItems(0, new ArrayList<BaseEntry>(Collections.singletonList(store.findFolder(bills.getSize()))));
        assertEquals("Invoices copy,", names(store.getItems(0, true)));
        assertNull(store.findFolder(bills.getSize()));
        // Deleting the folder removes its entry, its lookup and its directory, while the copy
        // stays.
        assertFalse(new File(FileUtils.getDocumentsDirectory(), "Invoices").exists());
    }

    @Test
    public void movesAndDeletesInsideAFolderTouchOnlyTheirOwnEntries() throws Exception {
        FolderEntry box = store.createFolder("Box", LabelColor.CLEAR, "", "", 0, 0);
        addDocument("Note", box.getSize());
        FileEntry note = addDocument("Note", 0);
        FileEntry other = addDocument("Other", 0);

        // a document moved next to one of the same name is renamed; the one left behind keeps its own
        store.transferItems(0, box.getSize(), new ArrayList<BaseEntry>(Collections.singletonList(note)));
        assertEquals("Other", store.findFile(0, other.getSize()).getName());
        assertTrue(new File(FileUtils.getDocumentsDirectory(), "Other.pdf").exists());
        // The moved Note sits next to the one already there, so the box now holds two entries.
        assertEquals(2, store.getItems(box.getSize(), true).size());

        // a folder deleted inside another takes its own directory with it
        FolderEntry paid = store.createFolder("Paid", LabelColor.CLEAR, "", "", 0, box.getSize());
        File paidDirectory = new File(FileUtils.getDocumentsDirectory(), "Box/Paid");
        assertTrue(paidDirectory.isDirectory());
        store.deleteItems(box.getSize(), new ArrayList<BaseEntry>(Collections.singletonList(store.findFolder(paid.getSize()))));
        assertFalse(paidDirectory.exists());
    }

    @Test
    public void searchFindsFoldersByNameAsWellAsDocuments() throws Exception {
        store.createFolder("Bills", LabelColor.CLEAR, "", "", 0, 0);
        addDocument("c", 0);
        addDocument("b", 0);
        addDocument("a", 0);

        // "b" finds the document b and also the folder Bills despite its capital B, in that order,
        // and leaves out a and c.
        assertEquals("b,Bills,", names(store.searchItems("b", new ArrayList<BaseEntry>())));
    }

    @Test
    public void sortOrdersPutFoldersFirstForDates() throws Exception {
        long now = System.currentTimeMillis();
        addDocument("b", 0, new Date(now - 2 * DAY));
        addDocument("C", 0, new Date(now));
        store.createFolder("z", LabelColor.CLEAR, "", "", 0, 0);
        addDocument("a", 0, new Date(now - DAY));

        // Before any setSortOrder call, the store returns a,z,C,b.
        assertEquals("a,z,C,b,", names(store.getItems(0, true)));
        store.setSortOrder(SortOrder.NAME_ASC);
        // Name order puts uppercase C before lowercase a, and the folder z sorts among the
        // documents.
        assertEquals("C,a,b,z,", names(store.getItems(0, true)));
        store.setSortOrder(SortOrder.NAME_DESC);
        assertEquals("z,b,a,C,", names(store.getItems(0, true)));
        store.setSortOrder(SortOrder.DATE_ASC);
        // Both date orders put the folder z first, followed by the documents oldest first here and
        // newest first below.
        assertEquals("z,b,a,C,", names(store.getItems(0, true)));
        store.setSortOrder(SortOrder.DATE_DESC);
        assertEquals("z,C,a,b,", names(store.getItems(0, true)));
    }

    @Test
    public void anUnreadableStoreIsKeptAsBackupAndStartedAfresh() throws Exception {
        addDocument("Letter", 0);
        store.clearInstance();
        FileWriter broken = new FileWriter(FileUtils.getAppDirectory() + "/Files.xml");
        // A truncated tag that cannot be parsed, written while no instance is loaded.
        broken.write("<XML><File");
        broken.close();

        store = FileSystemManager.getOrCreateInstance();

        assertTrue(store.getItems(0, true).isEmpty());
        // The backup holds exactly the 10 characters written, so the broken file was moved aside
        // unchanged.
        assertEquals(10, new File(FileUtils.getAppDirectory() + "/Files.bkp.xml").length());
        store.createFolder("New", LabelColor.CLEAR, "", "", 0, 0);
        store.clearInstance();
        // A fresh instance reads the new folder back, so the store saves normally after starting
        // afresh.
        assertEquals("New,", names(FileSystemManager.getOrCreateInstance().getItems(0, true)));
    }
}
