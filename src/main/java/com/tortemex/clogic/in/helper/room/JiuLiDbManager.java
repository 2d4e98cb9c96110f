/*
 * Keeps a process-wide singleton that builds the Room database file jiuli_sdk_data_base and hands
 * out its payment DAO. init must run before getDao, because database stays null until then.
 */
package com.tortemex.clogic.in.helper.room;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public class JiuLiDbManager {

    private static volatile JiuLiDbManager instance;
    private JiuLiDataBase database;

    public static JiuLiDbManager getInstance() {
        if (instance == null) {
            synchronized (JiuLiDbManager.class) {
                if (instance == null) {
                    instance = new JiuLiDbManager();
                }
            }
        }
        return instance;
    }

    public JiuLiPayDao getDao() {
        return database.getPayDao();
    }

    public void init(Context app) {
        final RoomDatabase.Builder<JiuLiDataBase> builder = Room.databaseBuilder(app, JiuLiDataBase.class, "jiuli_sdk_data_base");
        // Without this, Room throws when the DAO is used on the main thread.
        builder.allowMainThreadQueries();
        database = builder.build();
    }

}
