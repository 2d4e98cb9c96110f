package com.tortemex.package_.gameextends;

import com.google.gson.annotations.SerializedName;
import com.tortemex.core.model.BaseModel;

public class AgeTypeData extends BaseModel {

    @SerializedName("agetype")
    public String agetype;

    /**
     * Returns the agetype string as received; null when the key is absent.
     */
    public String getAgeType() {
        return agetype;
    }
}
