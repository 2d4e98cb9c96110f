// Stand-in for the repackaged database library the room package was generated against; no registry
// serves it. Written on android.database.sqlite.
package com.tortemex.miaole.jlpkgaaa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortemex.miaole.jlpkgbb.jlclshhh;

/**
 * Open helper: opens the database file named in its configuration (creating or upgrading it) with a
 * framework SQLiteOpenHelper and hands each step to the configured callback.
 */
public class jlclsccc {

    private final SQLiteOpenHelper helper;

    public jlclsccc(jlclsbbb configuration) {
        final jlclshhh callback = configuration.callback;
        helper = new SQLiteOpenHelper(configuration.context, configuration.name, null, callback.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(new com.tortemex.miaole.jlpkgaaa.jlclsbbb(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new com.tortemex.miaole.jlpkgaaa.jlclsbbb(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(new com.tortemex.miaole.jlpkgaaa.jlclsbbb(db));
            }
        };
    }

    /**
     * Opens the database on first use and returns it.
     */
    public com.tortemex.miaole.jlpkgaaa.jlclsbbb getWritableDatabase() {
        return new com.tortemex.miaole.jlpkgaaa.jlclsbbb(helper.getWritableDatabase());
    }

    /**
     * Makes an open helper from a configuration.
     */
    public interface jlclsaaa {
        jlclsccc do_(jlclsbbb configuration);
    }

    /**
     * What an open helper opens (context, file name) and whom it reports to (callback).
     */
    public static class jlclsbbb {

        final Context context;
        final String name;
        final jlclshhh callback;

        private jlclsbbb(Context context, String name, jlclshhh callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static jlclsaaa do_(Context context) {
            return new jlclsaaa(context);
        }

        /**
         * Builder of the configuration.
         */
        public static class jlclsaaa {

            private final Context context;
            private String name;
            private jlclshhh callback;

            private jlclsaaa(Context context) {
                this.context = context;
            }

            public jlclsaaa for_(String name) {
                this.name = name;
                return this;
            }

            public jlclsaaa if_(jlclshhh callback) {
                this.callback = callback;
                return this;
            }

            public jlclsbbb do_() {
                return new jlclsbbb(context, name, callback);
            }
        }
    }
}
