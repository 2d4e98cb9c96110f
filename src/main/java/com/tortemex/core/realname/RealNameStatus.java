/*
 * Gson-mapped reply with three integer fields, state, adult and age, which the getters return as
 * they are. A key missing from the JSON leaves its field at 0.
 */
package com.tortemex.core.realname;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class RealNameStatus extends BaseTask {

    @SerializedName("state")
    public int state;
    @SerializedName("adult")
    public int adult;
    @SerializedName("age")
    public int age;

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
