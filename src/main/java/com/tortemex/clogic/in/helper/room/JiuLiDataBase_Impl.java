/*
 * Implements the Room database for JiuLiUserTable and JiuLiPayTable at schema version 1.
 * createOpenHelper hands a RoomOpenHelper delegate to the platform SQLite helper from the
 * configuration; the delegate creates, validates and drops the tables. On open, the delegate
 * stores the database in mDatabase and starts the invalidation tracker, which watches both tables.
 * The payment DAO is created lazily, once per database instance, and then shared.
 */
package com.tortemex.clogic.in.helper.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 创建数据库
 */
@SuppressWarnings("all")
public class JiuLiDataBase_Impl extends JiuLiDataBase {
  /**
   * Volatile so that the double-checked creation in getPayDao publishes a fully built DAO to other
   * threads.
   */
  private volatile JiuLiPayDao _payDao;

  /**
   * Builds the helper. The callback creates the tables and, after a migration, checks that they
   * match the layout below, throwing if they differ.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The argument 1 is the schema version. The two trailing strings are the identity hash and the
    // legacy hash, which RoomOpenHelper compares with the row stored in room_master_table when the
    // database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns marked NOT NULL here must carry the true flag in validateMigration below, or the
        // check throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JiuLiUserTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `autoLogin` INTEGER NOT NULL, `password` TEXT, `userName` TEXT, `token` TEXT, `loginType` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL)");
        // In JiuLiPayTable only id is NOT NULL, so every payment field may hold NULL; this matches
        // the false flags in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JiuLiPayTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `orderId` TEXT, `price` TEXT, `payType` TEXT)");
        // room_master_table holds a single row, with id 42, that records the schema hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash is the same as the first string passed to the RoomOpenHelper constructor below;
        // change both together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3e072ae54075a11c7322db9d8bf91022\")");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Each entry in mCallbacks, if any, gets the database; a null list means nothing is registered.
        if (JiuLiDataBase_Impl.this.mCallbacks != null) {
          // The list size is read once before the loop, so a callback added during the loop is not
          // called on this pass.
          for (int _i = 0, _size = JiuLiDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            JiuLiDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes name, type, notNull and primary-key position: 1 marks id as the
        // first key column, and 0 means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsJiuLiUserTable = new HashMap<String, TableInfo.Column>(7);
        _columnsJiuLiUserTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsJiuLiUserTable.put("autoLogin", new TableInfo.Column("autoLogin", "INTEGER", true, 0));
        _columnsJiuLiUserTable.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsJiuLiUserTable.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsJiuLiUserTable.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsJiuLiUserTable.put("loginType", new TableInfo.Column("loginType", "INTEGER", true, 0));
        _columnsJiuLiUserTable.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJiuLiUserTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJiuLiUserTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJiuLiUserTable = new TableInfo("JiuLiUserTable", _columnsJiuLiUserTable, _foreignKeysJiuLiUserTable, _indicesJiuLiUserTable);
        // TableInfo.read gets the live table layout from SQLite. The equals check then compares
        // columns, foreign keys and indices against the expected layout.
        final TableInfo _existingJiuLiUserTable = TableInfo.read(_db, "JiuLiUserTable");
        if (!_infoJiuLiUserTable.equals(_existingJiuLiUserTable)) {
          throw new IllegalStateException("Migration didn't properly handle JiuLiUserTable(com.tortemex.clogic.in.helper.room.JiuLiUserEntity).\n"
                  + " Expected:\n" + _infoJiuLiUserTable + "\n"
                  + " Found:\n" + _existingJiuLiUserTable);
        }
        final HashMap<String, TableInfo.Column> _columnsJiuLiPayTable = new HashMap<String, TableInfo.Column>(5);
        _columnsJiuLiPayTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsJiuLiPayTable.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsJiuLiPayTable.put("orderId", new TableInfo.Column("orderId", "TEXT", false, 0));
        _columnsJiuLiPayTable.put("price", new TableInfo.Column("price", "TEXT", false, 0));
        _columnsJiuLiPayTable.put("payType", new TableInfo.Column("payType", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJiuLiPayTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJiuLiPayTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJiuLiPayTable = new TableInfo("JiuLiPayTable", _columnsJiuLiPayTable, _foreignKeysJiuLiPayTable, _indicesJiuLiPayTable);
        final TableInfo _existingJiuLiPayTable = TableInfo.read(_db, "JiuLiPayTable");
        if (!_infoJiuLiPayTable.equals(_existingJiuLiPayTable)) {
          throw new IllegalStateException("Migration didn't properly handle JiuLiPayTable(com.tortemex.clogic.in.helper.room.JiuLiPayEntity).\n"
                  + " Expected:\n" + _infoJiuLiPayTable + "\n"
                  + " Found:\n" + _existingJiuLiPayTable);
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays, and createAllTables
        // overwrites its row with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `JiuLiUserTable`");
        _db.execSQL("DROP TABLE IF EXISTS `JiuLiPayTable`");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before internalInitInvalidationTracker and the mCallbacks entries run, so
        // they can read it.
        JiuLiDataBase_Impl.this.mDatabase = _db;
        JiuLiDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (JiuLiDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = JiuLiDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            JiuLiDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

    }, "3e072ae54075a11c7322db9d8bf91022", "e9ec499c9a428ea2e8a395152391e0ea");
    // configuration.context and configuration.name go into the builder along with the callback.
    // The helper itself comes from configuration.sqliteOpenHelperFactory.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only for the tables listed here, so a new entity table must be added
    // both here and in createAllTables.
    return new InvalidationTracker(this, "JiuLiUserTable","JiuLiPayTable");
  }

  @Override
  public void clearAllTables() {
    // Empties both tables in one transaction; nothing in the SDK calls it.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs run in one transaction. If either throws, endTransaction runs without the
      // success flag and neither table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `JiuLiUserTable`");
      _db.execSQL("DELETE FROM `JiuLiPayTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public JiuLiPayDao getPayDao() {
    // Once the DAO exists, this path returns it without locking. The check inside synchronized
    // stops two threads from each building a JiuLiPayDaoImpl.
    if (_payDao != null) {
      return _payDao;
    } else {
      synchronized(this) {
        if(_payDao == null) {
          _payDao = new JiuLiPayDaoImpl(this);
        }
        return _payDao;
      }
    }
  }
}
