// Stand-in for the repackaged database library the room package was generated against; no registry
// serves it. Written on android.database.sqlite.
package com.tortemex.miaole.jlpkgbb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.List;

/**
 * Base of a generated database: its subclass supplies the open helper (try_) and the change tracker
 * (new_); this class opens the file on first use and runs transactions and queries on it.
 */
public abstract class jlclsfff {

    /** The open database; the subclass's open callback sets it. */
    protected volatile com.tortemex.miaole.jlpkgaaa.jlclsbbb do_;
    /** Hooks run on create and open; the builder registers none, so this stays null. */
    protected List<jlclsbbb> case_;

    private com.tortemex.miaole.jlpkgaaa.jlclsccc helper;
    private jlclsddd tracker;

    void init(com.tortemex.miaole.jlpkgbb.jlclsaaa configuration) {
        helper = try_(configuration);
        tracker = new_();
    }

    protected abstract com.tortemex.miaole.jlpkgaaa.jlclsccc try_(com.tortemex.miaole.jlpkgbb.jlclsaaa configuration);

    protected abstract jlclsddd new_();

    /**
     * Sets up change tracking on the open database; the tracker keeps nothing, so there is nothing
     * to set up.
     */
    protected void catch_(com.tortemex.miaole.jlpkgaaa.jlclsbbb db) {
    }

    public void if_() {
        writableDatabase().beginTransaction();
    }

    public void super_() {
        writableDatabase().setTransactionSuccessful();
    }

    public void case_() {
        writableDatabase().endTransaction();
    }

    /**
     * Runs the query with its arguments bound as parameters (a null argument binds NULL).
     */
    public Cursor const_(final jlclsiii query) {
        return writableDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery program) {
                for (int i = 0; i < query.args.length; i++) {
                    if (query.args[i] == null) {
                        program.bindNull(i + 1);
                    } else {
                        program.bindString(i + 1, query.args[i]);
                    }
                }
                return new SQLiteCursor(driver, editTable, program);
            }
        }, query.sql, null, null);
    }

    SQLiteDatabase writableDatabase() {
        return helper.getWritableDatabase().getSQLiteDatabase();
    }

    /**
     * A hook run when the database file is created (do_) and each time it is opened (if_).
     */
    public abstract static class jlclsbbb {

        public void do_(com.tortemex.miaole.jlpkgaaa.jlclsbbb db) {
        }

        public void if_(com.tortemex.miaole.jlpkgaaa.jlclsbbb db) {
        }
    }

    /**
     * Builds a database: creates the generated subclass (the class name plus "_Impl") and gives it
     * its configuration. The file opens on first use.
     */
    public static class jlclsaaa<T extends jlclsfff> {

        private final Context context;
        private final Class<T> klass;
        private final String name;

        jlclsaaa(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        /**
         * Allows queries on the main thread. This stand-in checks no thread, so nothing changes.
         */
        public jlclsaaa<T> do_() {
            return this;
        }

        public T if_() {
            T database;
            try {
                Class<?> impl = Class.forName(klass.getName() + "_Impl", true, klass.getClassLoader());
                database = klass.cast(impl.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create the implementation of " + klass.getName(), e);
            }
            database.init(new com.tortemex.miaole.jlpkgbb.jlclsaaa(context, name,
                    new com.tortemex.miaole.jlpkgaaa.jlclsccc.jlclsaaa() {
                        @Override
                        public com.tortemex.miaole.jlpkgaaa.jlclsccc do_(com.tortemex.miaole.jlpkgaaa.jlclsccc.jlclsbbb configuration) {
                            return new com.tortemex.miaole.jlpkgaaa.jlclsccc(configuration);
                        }
                    }));
            return database;
        }
    }
}
