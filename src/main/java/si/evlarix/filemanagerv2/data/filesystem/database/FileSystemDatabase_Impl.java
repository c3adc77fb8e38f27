/*
 * Creates and checks the SQLite schema for two tables, fileItems and cloudActions, and hands out
 * one lazily created DAO for each. h builds an open callback. Its create hook writes both tables
 * and a master-table row holding the same identity string that is passed to the s_2 constructor.
 * Its validation hook compares the expected column layout of each table with the layout found in
 * the opened database. g lists the two table names with no shadow tables or views, q maps each DAO
 * interface to its converters, and the auto-migration members return empty collections.
 */
package si.evlarix.filemanagerv2.data.filesystem.database;

import androidx.room.d_2;

import dc.CloudActionDao;
import dc.CloudActionDao_Impl;
import dc.FileItemDao;
import dc.FileItemDao_Impl;

import f3.g_2;
import f3.s_2;

import h3.e_2;

import j3.i_2;
import j3.j_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FileSystemDatabase_Impl extends FileSystemDatabase {
  /**
   * Written once under the instance lock and read without it; volatile makes a reference set by
   * one thread visible to other threads in the unlocked fast path.
   */
  private volatile CloudActionDao _cloudActionDao;

  /**
   * Uses the same lazy, lock-guarded pattern as _cloudActionDao.
   */
  private volatile FileItemDao _fileItemDao;

  @Override
  protected j_2 h(g_2 config) {
    // The integer given to s_2.b_2 and the two hash strings after the callback go with the schema
    // below; the first hash is the same value inserted into room_master_table by the create hook.
    final s_2 _openCallback = new s_2(config, new s_2.b_2(1) {
      @Override
      public void a(i_2 _db) {
        // The columns with DEFAULT 0 here, type and colorTag, are the ones given the default "0"
        // in the validation map, and every NOT NULL column is flagged true there, so a column
        // edited in one place must be edited in the other.
        _db.z("CREATE TABLE IF NOT EXISTS `fileItems` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentFolderId` INTEGER NOT NULL, `name` TEXT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL, `isFolder` INTEGER NOT NULL, `type` INTEGER NOT NULL DEFAULT 0, `customData` TEXT NOT NULL, `cloudHash` TEXT, `permissions` INTEGER NOT NULL, `colorTag` INTEGER NOT NULL DEFAULT 0, `cloudShareId` TEXT)");
        // No foreign key ties fileItemId to fileItems, which matches the empty foreign-key set
        // used when this table is validated.
        _db.z("CREATE TABLE IF NOT EXISTS `cloudActions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL DEFAULT 0, `fileItemId` INTEGER NOT NULL, `oldFilePath` TEXT, `newFilePath` TEXT, `newFileName` TEXT, `cloudFileName` TEXT, `cloudHash` TEXT, `recursive` INTEGER NOT NULL, `tagKey` TEXT, `tagString` TEXT)");
        _db.z("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps a single row, so running this again
        // overwrites the stored identity instead of adding a second row.
        _db.z("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '39ca3ba7d704e7fc5290642faaa50e3e')");
      }

      @Override
      public void b(i_2 _db) {
        // Both tables are dropped before the loop over h_4 runs; when h_4 is null the loop is
        // skipped.
        _db.z("DROP TABLE IF EXISTS `fileItems`");
        _db.z("DROP TABLE IF EXISTS `cloudActions`");
        if (h_4 != null) {
          for (int _i = 0, _size = h_4.size(); _i < _size; _i++) {
            h_4.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(i_2 _db) {
        if (h_4 != null) {
          for (int _i = 0, _size = h_4.size(); _i < _size; _i++) {
            h_4.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(i_2 _db) {
        // The opened database is stored on the outer instance before x and the h_4 entries are
        // called, so the field is already set when they run.
        FileSystemDatabase_Impl.this.a = _db;
        x(_db);
        if (h_4 != null) {
          for (int _i = 0, _size = h_4.size(); _i < _size; _i++) {
            h_4.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(i_2 _db) {
      }

      @Override
      public void f(i_2 _db) {
        h3.b_2.b(_db);
      }

      @Override
      public s_2.c_2 g(i_2 _db) {
        // The initial capacity of 12 equals the column count in the CREATE statement; the fourth
        // argument is 1 only for id, the primary key, and 0 for every other column.
        final HashMap<String, e_2.a_2> _columnsFileItems = new HashMap<String, e_2.a_2>(12);
        _columnsFileItems.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsFileItems.put("parentFolderId", new e_2.a_2("parentFolderId", "INTEGER", true, 0, null, 1));
        _columnsFileItems.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsFileItems.put("creationDate", new e_2.a_2("creationDate", "INTEGER", true, 0, null, 1));
        _columnsFileItems.put("modifiedDate", new e_2.a_2("modifiedDate", "INTEGER", true, 0, null, 1));
        _columnsFileItems.put("isFolder", new e_2.a_2("isFolder", "INTEGER", true, 0, null, 1));
        _columnsFileItems.put("type", new e_2.a_2("type", "INTEGER", true, 0, "0", 1));
        _columnsFileItems.put("customData", new e_2.a_2("customData", "TEXT", true, 0, null, 1));
        _columnsFileItems.put("cloudHash", new e_2.a_2("cloudHash", "TEXT", false, 0, null, 1));
        _columnsFileItems.put("permissions", new e_2.a_2("permissions", "INTEGER", true, 0, null, 1));
        _columnsFileItems.put("colorTag", new e_2.a_2("colorTag", "INTEGER", true, 0, "0", 1));
        _columnsFileItems.put("cloudShareId", new e_2.a_2("cloudShareId", "TEXT", false, 0, null, 1));
        final HashSet<e_2.c_2> _foreignKeysFileItems = new HashSet<e_2.c_2>(0);
        final HashSet<e_2.e_3> _indicesFileItems = new HashSet<e_2.e_3>(0);
        final e_2 _infoFileItems = new e_2("fileItems", _columnsFileItems, _foreignKeysFileItems, _indicesFileItems);
        final e_2 _existingFileItems = e_2.a(_db, "fileItems");
        // On the first mismatch a failing result is returned with the expected and found
        // descriptions in its message, so cloudActions is not checked at all.
        if (!_infoFileItems.equals(_existingFileItems)) {
          return new s_2.c_2(false, "fileItems(si.evlarix.filemanagerv2.data.filesystem.database.FileItem).\n"
                  + " Expected:\n" + _infoFileItems + "\n"
                  + " Found:\n" + _existingFileItems);
        }
        final HashMap<String, e_2.a_2> _columnsCloudActions = new HashMap<String, e_2.a_2>(11);
        _columnsCloudActions.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsCloudActions.put("type", new e_2.a_2("type", "INTEGER", true, 0, "0", 1));
        _columnsCloudActions.put("fileItemId", new e_2.a_2("fileItemId", "INTEGER", true, 0, null, 1));
        _columnsCloudActions.put("oldFilePath", new e_2.a_2("oldFilePath", "TEXT", false, 0, null, 1));
        _columnsCloudActions.put("newFilePath", new e_2.a_2("newFilePath", "TEXT", false, 0, null, 1));
        _columnsCloudActions.put("newFileName", new e_2.a_2("newFileName", "TEXT", false, 0, null, 1));
        _columnsCloudActions.put("cloudFileName", new e_2.a_2("cloudFileName", "TEXT", false, 0, null, 1));
        _columnsCloudActions.put("cloudHash", new e_2.a_2("cloudHash", "TEXT", false, 0, null, 1));
        _columnsCloudActions.put("recursive", new e_2.a_2("recursive", "INTEGER", true, 0, null, 1));
        _columnsCloudActions.put("tagKey", new e_2.a_2("tagKey", "TEXT", false, 0, null, 1));
        _columnsCloudActions.put("tagString", new e_2.a_2("tagString", "TEXT", false, 0, null, 1));
        final HashSet<e_2.c_2> _foreignKeysCloudActions = new HashSet<e_2.c_2>(0);
        final HashSet<e_2.e_3> _indicesCloudActions = new HashSet<e_2.e_3>(0);
        final e_2 _infoCloudActions = new e_2("cloudActions", _columnsCloudActions, _foreignKeysCloudActions, _indicesCloudActions);
        final e_2 _existingCloudActions = e_2.a(_db, "cloudActions");
        if (!_infoCloudActions.equals(_existingCloudActions)) {
          return new s_2.c_2(false, "cloudActions(si.evlarix.filemanagerv2.data.filesystem.database.CloudAction).\n"
                  + " Expected:\n" + _infoCloudActions + "\n"
                  + " Found:\n" + _existingCloudActions);
        }
        // Reached only when both tables match.
        return new s_2.c_2(true, null);
      }
    }, "39ca3ba7d704e7fc5290642faaa50e3e", "6995da941edac81b4a7622ccc10ad550");
    // The helper config takes config.a, config.b and the open callback above, and is then passed
    // to config.c to create the helper that h returns.
    final j_2.b_2 _sqliteConfig = j_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
    final j_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected d_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These two names must list the same tables as the CREATE statements; the empty maps reflect a
    // schema with no shadow tables and no views.
    return new d_2(this, _shadowTablesMap, _viewTables, "fileItems","cloudActions");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO interface is keyed to the converter classes that its implementation reports.
    _typeConvertersMap.put(FileItemDao.class, FileItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CloudActionDao.class, CloudActionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> p() {
    // Empty because no auto-migration spec classes are needed, which matches the empty list
    // returned by j.
    final HashSet<Class<Object>> _requiredAutoMigrationSpecs = new HashSet<Class<Object>>();
    return _requiredAutoMigrationSpecs;
  }

  @Override
  public List<g3.a_2> j(final Map<Class<Object>, Object> autoMigrationSpecs) {
    // The autoMigrationSpecs argument is not read, because the schema defines no automatic
    // migrations.
    final List<g3.a_2> _autoMigrations = new ArrayList<g3.a_2>();
    return _autoMigrations;
  }

  @Override
  public FileItemDao getFileItemDao() {
    // Double-checked creation: the unlocked read returns quickly once the DAO exists, and the
    // second null check inside the lock stops two threads that both saw null from each building an
    // instance.
    if (_fileItemDao != null) {
      return _fileItemDao;
    } else {
      synchronized(this) {
        if(_fileItemDao == null) {
          _fileItemDao = new FileItemDao_Impl(this);
        }
        return _fileItemDao;
      }
    }
  }

  @Override
  public CloudActionDao getCloudActionDao() {
    // Same pattern as getFileItemDao; both DAOs are guarded by the same lock on this.
    if (_cloudActionDao != null) {
      return _cloudActionDao;
    } else {
      synchronized(this) {
        if(_cloudActionDao == null) {
          _cloudActionDao = new CloudActionDao_Impl(this);
        }
        return _cloudActionDao;
      }
    }
  }
}
