// Stand-in for the repackaged database library the room package was generated against; no registry
// serves it. Written on android.database.sqlite.
package com.tortemex.miaole.jlpkgaaa;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled statement whose parameters the room code binds; backed by a framework SQLiteStatement.
 */
public class jlclsfff {

    private final SQLiteStatement statement;

    public jlclsfff(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }
}
