// Stand-in for the repackaged database library the room package was generated against; no registry
// serves it. Written on android.database.sqlite.
package com.tortemex.miaole.jlpkgaaa;

import android.database.sqlite.SQLiteDatabase;

/**
 * An open database as the room code sees it, backed by the framework SQLiteDatabase.
 */
public class jlclsbbb {

    private final SQLiteDatabase database;

    jlclsbbb(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    /**
     * The framework database, for the other classes of this stand-in.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return database;
    }
}
