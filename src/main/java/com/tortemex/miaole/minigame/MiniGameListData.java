/*
 * Holds the mini-game list response: Gson fills three string fields from the minigame,
 * minigamestatus and minigameshow keys, getters expose the status and the show flag, and toString
 * prints all three, including the raw minigame value.
 */
package com.tortemex.miaole.minigame;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class MiniGameListData extends BaseTask {

    @SerializedName("minigame")
    private String minigame;

    /**
     * 游戏状态
     */
    @SerializedName("minigamestatus")
    private String miniGameStatus;

    /**
     * 游戏菜单是否显示
     */
    @SerializedName("minigameshow")
    private String miniGameShow;

    public String getMiniGameShow() {
        return miniGameShow;
    }

    public String getMiniGameStatus() {
        return miniGameStatus;
    }

    @Override
    public String toString() {
        return "MiniGameListReturnData{" +
                "minigame='" + minigame + '\'' +
                ", miniGameStatus='" + miniGameStatus + '\'' +
                ", miniGameShow='" + miniGameShow + '\'' +
                '}';
    }
}
