/*
 * Gson-mapped mini game list response with three string fields, two of which have getters.
 */
package com.tortemex.package_.minigame;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

/**
 * 小游戏列表接口返回信息
 */
public class MiniGameListData extends BaseTask {

    /**
     * No getter exists for this field; it is read directly or seen through toString.
     */
    @SerializedName("minigame")
    public String minigame;

    @SerializedName("minigamestatus")
    public String miniGameStatus;

    @SerializedName("minigameshow")
    public String miniGameShow;

    public String getMiniGameShow() {
        return miniGameShow;
    }

    public String getMiniGameStatus() {
        return miniGameStatus;
    }

    @Override
    public String toString() {
        // The label printed here is MiniGameListReturnData, not the class name.
        return "MiniGameListReturnData{" +
                "minigame='" + minigame + '\'' +
                ", miniGameStatus='" + miniGameStatus + '\'' +
                ", miniGameShow='" + miniGameShow + '\'' +
                '}';
    }
}
