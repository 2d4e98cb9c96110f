// Stand-in for the repackaged database library the room package was generated against; no registry
// serves it. Written on android.database.sqlite.
package com.tortemex.miaole.jlpkgbb;

/**
 * A query and its arguments, bound as parameters when jlclsfff.const_ runs it.
 */
public class jlclsiii {

    final String sql;
    /** Argument i + 1; null binds NULL. */
    final String[] args;

    private jlclsiii(String sql, int argCount) {
        this.sql = sql;
        this.args = new String[argCount];
    }

    public static jlclsiii case_(String sql, int argCount) {
        return new jlclsiii(sql, argCount);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    /**
     * Queries are not pooled here, so there is nothing to give back.
     */
    public void this_() {
    }
}
