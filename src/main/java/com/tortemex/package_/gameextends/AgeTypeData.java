/*
 * Gson-mapped response that carries the server's agetype string, read through getAgeType.
 */
package com.tortemex.package_.gameextends;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class AgeTypeData extends BaseTask {

    @SerializedName("agetype")
    public String agetype;

    public String getAgeType() {
        return agetype;
    }
}
