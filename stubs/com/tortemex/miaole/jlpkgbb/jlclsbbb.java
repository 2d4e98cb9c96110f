// Stand-in for the repackaged database library the room package was generated against; no registry
// serves it. Written on android.database.sqlite.
package com.tortemex.miaole.jlpkgbb;

import android.database.sqlite.SQLiteStatement;

/**
 * Deletes or updates entities: compiles the SQL from new_, lets else_ bind one entity and executes
 * the statement.
 */
public abstract class jlclsbbb<T> {

    private final jlclsfff database;

    public jlclsbbb(jlclsfff database) {
        this.database = database;
    }

    protected abstract String new_();

    protected abstract void else_(com.tortemex.miaole.jlpkgaaa.jlclsfff statement, T entity);

    public final void goto_(T entity) {
        SQLiteStatement statement = database.writableDatabase().compileStatement(new_());
        try {
            else_(new com.tortemex.miaole.jlpkgaaa.jlclsfff(statement), entity);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
