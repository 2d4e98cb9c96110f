// Stand-in for the repackaged database library the room package was generated against; no registry
// serves it. Written on android.database.sqlite.
package com.tortemex.miaole.jlpkgbb;

/**
 * Change tracker of a database's tables. Nothing in the tree observes table changes, so it keeps
 * nothing.
 */
public class jlclsddd {

    public jlclsddd(jlclsfff database, String... tableNames) {
    }
}
