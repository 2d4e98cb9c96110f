// Stand-in for the repackaged database library the room package was generated against; no registry
// serves it. Written on android.database.sqlite.
package com.tortemex.miaole.jlpkgbb;

import android.content.Context;

/**
 * Entry point: starts building a database of the given class stored in the named file.
 */
public class jlclseee {

    public static <T extends jlclsfff> jlclsfff.jlclsaaa<T> do_(Context context, Class<T> klass, String name) {
        return new jlclsfff.jlclsaaa<>(context, klass, name);
    }
}
