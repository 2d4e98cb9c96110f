/*
 * Runs payment-record queries against JiuLiPayTable and maps rows to and from JiuLiPayEntity2. The
 * constructor builds two reusable statement adapters: one writes an entity with INSERT OR REPLACE,
 * and the other deletes by id. Each write wraps its adapter call in a transaction. Each read
 * acquires a pooled RoomSQLiteQuery, walks the cursor, and closes the cursor and releases the
 * query even when mapping throws.
 */
package com.tortemex.clogic.in.helper.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class JiuLiPayDaoImpl implements JiuLiPayDao {
  /**
   * Both adapters share this database and compile their statements against it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<JiuLiPayEntity2> __insertionAdapterOfJiuLiPayEntity2;

  private final EntityDeletionOrUpdateAdapter<JiuLiPayEntity2> __deletionAdapterOfJiuLiPayEntity2;

  public JiuLiPayDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJiuLiPayEntity2 = new EntityInsertionAdapter<JiuLiPayEntity2>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns id 0 into NULL, so AUTOINCREMENT assigns a fresh id. For example, a
        // new entity with id 0 gets the next id, while an entity with id 7 replaces row 7 if that
        // row exists.
        return "INSERT OR REPLACE INTO `JiuLiPayTable`(`id`,`userId`,`orderId`,`price`,`payType`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JiuLiPayEntity2 value) {
        // Bind positions 1 to 5 follow the column order in createQuery and must change together
        // with it.
        stmt.bindLong(1, value.getId());
        // A null text field is bound as SQL NULL, which these columns allow.
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getOrderId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrderId());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrice());
        }
        if (value.getPayType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPayType());
        }
      }
    };
    this.__deletionAdapterOfJiuLiPayEntity2 = new EntityDeletionOrUpdateAdapter<JiuLiPayEntity2>(__db) {
      @Override
      public String createQuery() {
        // Only id is matched. An entity that was never inserted still has id 0, which matches no
        // row that AUTOINCREMENT assigned.
        return "DELETE FROM `JiuLiPayTable` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JiuLiPayEntity2 value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(final JiuLiPayEntity2 order) {
    // beginTransaction runs before the write and endTransaction always runs in finally.
    // setTransactionSuccessful runs only if insert returns without throwing.
    __db.beginTransaction();
    try {
      // The new row id is not written back, so an entity inserted with id 0 keeps id 0 and cannot
      // be deleted through this DAO until it is read again.
      __insertionAdapterOfJiuLiPayEntity2.insert(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final JiuLiPayEntity2 entity) {
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so deleting a row that is not there does nothing and
      // raises no error.
      __deletionAdapterOfJiuLiPayEntity2.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<JiuLiPayEntity2> getAll() {
    final String _sql = "select * from JiuLiPayTable";
    // A pooled query with no arguments; it must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if the table lacks one of these columns, which stops mapping
      // before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("payType");
      // The list is sized to the row count, and an empty table gives an empty list, never null.
      final List<JiuLiPayEntity2> _result = new ArrayList<JiuLiPayEntity2>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final JiuLiPayEntity2 _item;
        _item = new JiuLiPayEntity2();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUserId;
        // getString returns null for NULL cells, so null fields come back as null.
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        _item.setOrderId(_tmpOrderId);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final String _tmpPayType;
        _tmpPayType = _cursor.getString(_cursorIndexOfPayType);
        _item.setPayType(_tmpPayType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and release called on the statement even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public JiuLiPayEntity2 findByOrderId(final String orderId) {
    final String _sql = "select * from JiuLiPayTable where orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null orderId is bound as NULL. Since "orderId = NULL" is never true in SQL, no row matches
    // and the method returns null.
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfOrderId = _cursor.getColumnIndexOrThrow("orderId");
      final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
      final int _cursorIndexOfPayType = _cursor.getColumnIndexOrThrow("payType");
      final JiuLiPayEntity2 _result;
      // Only the first row is mapped. orderId has no UNIQUE constraint, so if several rows share
      // it, the rest are ignored.
      if (_cursor.moveToFirst()) {
        _result = new JiuLiPayEntity2();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpOrderId;
        _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        _result.setOrderId(_tmpOrderId);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        _result.setPrice(_tmpPrice);
        final String _tmpPayType;
        _tmpPayType = _cursor.getString(_cursorIndexOfPayType);
        _result.setPayType(_tmpPayType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
