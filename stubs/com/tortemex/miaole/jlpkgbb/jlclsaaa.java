// Stand-in for the repackaged database library the room package was generated against; no registry
// serves it. Written on android.database.sqlite.
package com.tortemex.miaole.jlpkgbb;

import android.content.Context;

/**
 * Configuration handed to a database when it is built: the factory of its open helper, the context
 * and the database file name.
 */
public class jlclsaaa {

    public final com.tortemex.miaole.jlpkgaaa.jlclsccc.jlclsaaa do_;
    public final Context if_;
    public final String for_;

    jlclsaaa(Context context, String name, com.tortemex.miaole.jlpkgaaa.jlclsccc.jlclsaaa factory) {
        this.do_ = factory;
        this.if_ = context;
        this.for_ = name;
    }
}
