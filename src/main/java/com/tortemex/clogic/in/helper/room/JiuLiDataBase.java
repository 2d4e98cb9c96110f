package com.tortemex.clogic.in.helper.room;

import com.tortemex.miaole.jlpkgbb.jlclsfff;

/**
 * Database that exposes the pay DAO; JiuLiDataBase_Impl supplies the tables.
 */
public abstract class JiuLiDataBase extends jlclsfff {
    public abstract JiuLiPayDao getPayDao();
}
