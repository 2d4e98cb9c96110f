// Stand-in for the repackaged database library the room package was generated against; no registry
// serves it. Written on android.database.sqlite.
package com.tortemex.miaole.jlpkgc;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Layout of one table: its name and columns, plus foreign keys and indices. The generated code
 * builds the expected layout and compares it with the one do_ reads from the database.
 */
public class jlclsaaa {

    private final String name;
    private final Map<String, jlclsaaa_2> columns;
    private final Set<jlclsbbb> foreignKeys;
    private final Set<jlclsddd> indices;

    public jlclsaaa(String name, Map<String, jlclsaaa_2> columns, Set<jlclsbbb> foreignKeys, Set<jlclsddd> indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    /**
     * Reads the table's columns with PRAGMA table_info (no columns when the table is missing).
     * Foreign keys and indices are not read: they stay null and are left out of equals.
     */
    public static jlclsaaa do_(com.tortemex.miaole.jlpkgaaa.jlclsbbb db, String tableName) {
        Map<String, jlclsaaa_2> columns = new HashMap<>();
        // A table name cannot be a bound parameter; it is quoted as an identifier.
        Cursor cursor = db.getSQLiteDatabase().rawQuery("PRAGMA table_info(`" + tableName + "`)", null);
        try {
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int notNullIndex = cursor.getColumnIndexOrThrow("notnull");
            int pkIndex = cursor.getColumnIndexOrThrow("pk");
            while (cursor.moveToNext()) {
                String columnName = cursor.getString(nameIndex);
                columns.put(columnName, new jlclsaaa_2(columnName, cursor.getString(typeIndex),
                        cursor.getInt(notNullIndex) != 0, cursor.getInt(pkIndex)));
            }
        } finally {
            cursor.close();
        }
        return new jlclsaaa(tableName, columns, null, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof jlclsaaa)) {
            return false;
        }
        jlclsaaa that = (jlclsaaa) o;
        if (!name.equals(that.name) || !columns.equals(that.columns)) {
            return false;
        }
        // A set one side did not read (null) is not compared.
        if (foreignKeys != null && that.foreignKeys != null && !foreignKeys.equals(that.foreignKeys)) {
            return false;
        }
        return indices == null || that.indices == null || indices.equals(that.indices);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + columns.hashCode();
    }

    @Override
    public String toString() {
        return "table " + name + ", columns " + columns.values() + ", foreign keys " + foreignKeys + ", indices " + indices;
    }

    /**
     * One column: name, declared type, NOT NULL flag and its position in the primary key (0 when not
     * part of it).
     */
    public static class jlclsaaa_2 {

        private final String name;
        private final String type;
        private final boolean notNull;
        private final int primaryKeyPosition;

        public jlclsaaa_2(String name, String type, boolean notNull, int primaryKeyPosition) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof jlclsaaa_2)) {
                return false;
            }
            jlclsaaa_2 that = (jlclsaaa_2) o;
            // SQL type names are case-insensitive.
            return name.equals(that.name) && type.equalsIgnoreCase(that.type)
                    && notNull == that.notNull && primaryKeyPosition == that.primaryKeyPosition;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name + " " + type + (notNull ? " NOT NULL" : "") + (primaryKeyPosition > 0 ? " primary key #" + primaryKeyPosition : "");
        }
    }

    /**
     * A foreign key. The tables here declare none, so the sets of them stay empty.
     */
    public static class jlclsbbb {
    }

    /**
     * An index. The tables here declare none, so the sets of them stay empty.
     */
    public static class jlclsddd {
    }
}
