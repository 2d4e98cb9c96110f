/*
 * Gson model for the outcome of a store draw: status, code and money, each a String that is null
 * when its key is missing.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

public class RebateStoreReceive2 extends BaseTask{
    //返利相关信息

    //店铺抽奖后的数据
    @SerializedName("status")
    public String status;
    @SerializedName("code")
    public String code;
@SerializedName("money")
    public String money;



    public String getCode() {
        return code;
    }
    public String getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }
    /**
     * Prints all three fields under their JSON key names.
     */
    @Override
    public String toString() {
        return "RebateStoreReceive{" +
                "status='" + status + '\'' +
                ", code='" + code + '\'' +
                ", money='" + money + '\'' +
                '}';
    }
}
