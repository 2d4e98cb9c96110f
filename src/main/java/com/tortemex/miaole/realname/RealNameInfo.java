/*
 * Gson-mapped real-name reply carrying state, adult and age as integers. Any of them missing from
 * the JSON reads as 0.
 */
package com.tortemex.miaole.realname;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class RealNameInfo extends BaseTask {

    @SerializedName("state")
    private int state;

    @SerializedName("adult")
    private int adult;

    @SerializedName("age")
    private int age;

    public int getState() {
        return state;
    }

    public int getAdult() {
        return adult;
    }

    public int getAge() {
        return age;
    }
}
