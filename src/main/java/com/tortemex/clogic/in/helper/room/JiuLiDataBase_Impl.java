package com.tortemex.clogic.in.helper.room;

import com.tortemex.miaole.jlpkgbb.jlclshhh;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 创建数据库
 */
@SuppressWarnings("all")
public class JiuLiDataBase_Impl extends JiuLiDataBase {
  private volatile JiuLiPayDao _payDao;

  /**
   * Builds the helper. The callback creates the tables, then checks on open that they match the
   * layout below, throwing if they differ.
   */
  @Override
  protected com.tortemex.miaole.jlpkgaaa.jlclsccc try_(com.tortemex.miaole.jlpkgbb.jlclsaaa configuration) {
    final jlclshhh _openCallback = new jlclshhh(configuration, new jlclshhh.jlclsaaa(1) {
      @Override
      public void do_(com.tortemex.miaole.jlpkgaaa.jlclsbbb _db) {
        // Columns marked NOT NULL here must carry the true flag in try_ below, or the open-time
        // check throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JiuLiUserTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `autoLogin` INTEGER NOT NULL, `password` TEXT, `userName` TEXT, `token` TEXT, `loginType` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JiuLiPayTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `orderId` TEXT, `price` TEXT, `payType` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash is the same as the first string passed to the jlclshhh constructor below;
        // change both together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3e072ae54075a11c7322db9d8bf91022\")");
      }

      @Override
      protected void for_(com.tortemex.miaole.jlpkgaaa.jlclsbbb _db) {
        // Each entry in case_, if any, gets the database; a null list means nothing is registered.
        if (JiuLiDataBase_Impl.this.case_ != null) {
          for (int _i = 0, _size = JiuLiDataBase_Impl.this.case_.size(); _i < _size; _i++) {
            JiuLiDataBase_Impl.this.case_.get(_i).do_(_db);
          }
        }
      }

      @Override
      protected void try_(com.tortemex.miaole.jlpkgaaa.jlclsbbb _db) {
        // Expected layout of JiuLiUserTable. Name, type, not-null flag and the 1 marking id as the
        // primary key must match the CREATE TABLE above. Any difference makes equals fail and
        // opening throws IllegalStateException.
        final HashMap<String, com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2> _columnsJiuLiUserTable = new HashMap<String, com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2>(7);
        _columnsJiuLiUserTable.put("id", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("id", "INTEGER", true, 1));
        _columnsJiuLiUserTable.put("autoLogin", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("autoLogin", "INTEGER", true, 0));
        _columnsJiuLiUserTable.put("password", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("password", "TEXT", false, 0));
        _columnsJiuLiUserTable.put("userName", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("userName", "TEXT", false, 0));
        _columnsJiuLiUserTable.put("token", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("token", "TEXT", false, 0));
        _columnsJiuLiUserTable.put("loginType", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("loginType", "INTEGER", true, 0));
        _columnsJiuLiUserTable.put("updateTime", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("updateTime", "INTEGER", true, 0));
        // Neither table declares foreign keys or indices, so these sets stay empty. An index added
        // to the SQL needs a matching entry here.
        final HashSet<com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsbbb> _foreignKeysJiuLiUserTable = new HashSet<com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsbbb>(0);
        final HashSet<com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsddd> _indicesJiuLiUserTable = new HashSet<com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsddd>(0);
        final com.tortemex.miaole.jlpkgc.jlclsaaa _infoJiuLiUserTable = new com.tortemex.miaole.jlpkgc.jlclsaaa("JiuLiUserTable", _columnsJiuLiUserTable, _foreignKeysJiuLiUserTable, _indicesJiuLiUserTable);
        final com.tortemex.miaole.jlpkgc.jlclsaaa _existingJiuLiUserTable = com.tortemex.miaole.jlpkgc.jlclsaaa.do_(_db, "JiuLiUserTable");
        if (!_infoJiuLiUserTable.equals(_existingJiuLiUserTable)) {
          throw new IllegalStateException("Migration didn't properly handle JiuLiUserTable(com.tortemex.clogic.in.helper.room.JiuLiUserEntity).\n"
                  + " Expected:\n" + _infoJiuLiUserTable + "\n"
                  + " Found:\n" + _existingJiuLiUserTable);
        }
        // The same check for JiuLiPayTable: five columns, only id NOT NULL.
        final HashMap<String, com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2> _columnsJiuLiPayTable = new HashMap<String, com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2>(5);
        _columnsJiuLiPayTable.put("id", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("id", "INTEGER", true, 1));
        _columnsJiuLiPayTable.put("userId", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("userId", "TEXT", false, 0));
        _columnsJiuLiPayTable.put("orderId", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("orderId", "TEXT", false, 0));
        _columnsJiuLiPayTable.put("price", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("price", "TEXT", false, 0));
        _columnsJiuLiPayTable.put("payType", new com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsaaa_2("payType", "TEXT", false, 0));
        final HashSet<com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsbbb> _foreignKeysJiuLiPayTable = new HashSet<com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsbbb>(0);
        final HashSet<com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsddd> _indicesJiuLiPayTable = new HashSet<com.tortemex.miaole.jlpkgc.jlclsaaa.jlclsddd>(0);
        final com.tortemex.miaole.jlpkgc.jlclsaaa _infoJiuLiPayTable = new com.tortemex.miaole.jlpkgc.jlclsaaa("JiuLiPayTable", _columnsJiuLiPayTable, _foreignKeysJiuLiPayTable, _indicesJiuLiPayTable);
        final com.tortemex.miaole.jlpkgc.jlclsaaa _existingJiuLiPayTable = com.tortemex.miaole.jlpkgc.jlclsaaa.do_(_db, "JiuLiPayTable");
        if (!_infoJiuLiPayTable.equals(_existingJiuLiPayTable)) {
          throw new IllegalStateException("Migration didn't properly handle JiuLiPayTable(com.tortemex.clogic.in.helper.room.JiuLiPayEntity).\n"
                  + " Expected:\n" + _infoJiuLiPayTable + "\n"
                  + " Found:\n" + _existingJiuLiPayTable);
        }
      }

      @Override
      public void if_(com.tortemex.miaole.jlpkgaaa.jlclsbbb _db) {
        // Only the two entity tables are dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `JiuLiUserTable`");
        _db.execSQL("DROP TABLE IF EXISTS `JiuLiPayTable`");
      }

      @Override
      public void new_(com.tortemex.miaole.jlpkgaaa.jlclsbbb _db) {
        // do_ is set before catch_ and the case_ entries run, so they can read it.
        JiuLiDataBase_Impl.this.do_ = _db;
        JiuLiDataBase_Impl.this.catch_(_db);
        if (JiuLiDataBase_Impl.this.case_ != null) {
          for (int _i = 0, _size = JiuLiDataBase_Impl.this.case_.size(); _i < _size; _i++) {
            JiuLiDataBase_Impl.this.case_.get(_i).if_(_db);
          }
        }
      }

    }, "3e072ae54075a11c7322db9d8bf91022", "e9ec499c9a428ea2e8a395152391e0ea");
    // configuration.if_ and configuration.for_ go into the builder along with the callback. The
    // helper itself comes from configuration.do_.
    final com.tortemex.miaole.jlpkgaaa.jlclsccc.jlclsbbb.jlclsaaa _sqliteConfigBuilder = com.tortemex.miaole.jlpkgaaa.jlclsccc.jlclsbbb.do_(configuration.if_);
    _sqliteConfigBuilder.for_(configuration.for_);
    _sqliteConfigBuilder.if_(_openCallback);
    final com.tortemex.miaole.jlpkgaaa.jlclsccc _helper = configuration.do_.do_(_sqliteConfigBuilder.do_());
    return _helper;
  }

  @Override
  protected com.tortemex.miaole.jlpkgbb.jlclsddd new_() {
    // Names both tables, including JiuLiUserTable, which has no DAO here.
    return new com.tortemex.miaole.jlpkgbb.jlclsddd(this, "JiuLiUserTable","JiuLiPayTable");
  }

  @Override
  public JiuLiPayDao getPayDao() {
    // Double-checked lazy creation, one DAO per database. The volatile field means a thread that
    // sees it non-null sees a fully built instance.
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
