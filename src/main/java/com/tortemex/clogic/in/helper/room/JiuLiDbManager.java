package com.tortemex.clogic.in.helper.room;

import android.content.Context;

import com.tortemex.miaole.jlpkgbb.jlclseee;
import com.tortemex.miaole.jlpkgbb.jlclsfff;

public class JiuLiDbManager {

    private static volatile JiuLiDbManager instance;
    private JiuLiDataBase database;

    /**
     * Lazily created singleton, guarded by a class lock on first use.
     */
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
        // init must run first; before that database is null and this throws NullPointerException.
        return database.getPayDao();
    }

    public void init(Context app) {
        // Opens or creates the file "jiuli_sdk_data_base".
        final jlclsfff.jlclsaaa<JiuLiDataBase> builder = jlclseee.do_(app, JiuLiDataBase.class, "jiuli_sdk_data_base");
        builder.do_();
        database = builder.if_();
    }

}
