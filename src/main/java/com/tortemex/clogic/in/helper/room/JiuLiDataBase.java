/*
 * Declares the Room database type, whose only accessor returns the payment DAO.
 */
package com.tortemex.clogic.in.helper.room;

import android.arch.persistence.room.RoomDatabase;

public abstract class JiuLiDataBase extends RoomDatabase {
    public abstract JiuLiPayDao getPayDao();
}
