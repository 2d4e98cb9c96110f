// Stand-in for the repackaged database library the room package was generated against; no registry
// serves it. Written on android.database.sqlite.
package com.tortemex.miaole.jlpkgbb;

import android.database.Cursor;

/**
 * Open callback of a generated database. On create it makes the tables; on an upgrade (no
 * migrations exist) it drops and remakes them; on every open it checks the schema hash stored in
 * room_master_table and the table layout, then runs the open hook.
 */
public class jlclshhh {

    /** Schema version the file is kept at. */
    public final int version;

    private final jlclsaaa delegate;
    private final String identityHash;
    private final String legacyHash;

    public jlclshhh(com.tortemex.miaole.jlpkgbb.jlclsaaa configuration, jlclsaaa delegate, String identityHash, String legacyHash) {
        this.version = delegate.version;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    public void onCreate(com.tortemex.miaole.jlpkgaaa.jlclsbbb db) {
        delegate.do_(db);
        delegate.for_(db);
    }

    public void onUpgrade(com.tortemex.miaole.jlpkgaaa.jlclsbbb db, int oldVersion, int newVersion) {
        delegate.if_(db);
        delegate.do_(db);
    }

    /**
     * Throws IllegalStateException when the stored hash is neither of the two given; the layout
     * check (try_) throws on its own.
     */
    public void onOpen(com.tortemex.miaole.jlpkgaaa.jlclsbbb db) {
        String found = "";
        Cursor cursor = db.getSQLiteDatabase().rawQuery(
                "SELECT identity_hash FROM room_master_table WHERE id = ? LIMIT 1", new String[]{"42"});
        try {
            if (cursor.moveToFirst()) {
                found = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        if (!identityHash.equals(found) && !legacyHash.equals(found)) {
            throw new IllegalStateException("Database schema hash " + found + " does not match " + identityHash);
        }
        delegate.try_(db);
        delegate.new_(db);
    }

    /**
     * What the generated database does at each step, for the given schema version.
     */
    public abstract static class jlclsaaa {

        private final int version;

        public jlclsaaa(int version) {
            this.version = version;
        }

        /** Creates the tables. */
        public abstract void do_(com.tortemex.miaole.jlpkgaaa.jlclsbbb db);

        /** Drops the tables. */
        public abstract void if_(com.tortemex.miaole.jlpkgaaa.jlclsbbb db);

        /** Runs after the tables were created. */
        protected abstract void for_(com.tortemex.miaole.jlpkgaaa.jlclsbbb db);

        /** Runs on each open, after the checks. */
        protected abstract void new_(com.tortemex.miaole.jlpkgaaa.jlclsbbb db);

        /** Checks the tables' layout; throws when it differs. */
        protected abstract void try_(com.tortemex.miaole.jlpkgaaa.jlclsbbb db);
    }
}
