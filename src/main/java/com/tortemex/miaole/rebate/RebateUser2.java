/*
 * Gson model for the rebate user: the aliuser account value, a timeout, a cangetmoney value, and
 * two nested lists that arrive as raw strings ("moneylist" and "bonusalllist"). Their typed
 * counterparts are set through setMoneyList and setBonusAllList. BonusAllList2 groups
 * RebateUser2.BonusList entries by type, so the bonus data runs from RebateUser2 to BonusAllList2
 * to BonusList. Every value here is a String.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

import java.util.List;

public class RebateUser2 extends BaseTask{

    //用户信息
    @SerializedName("aliuser")
    public String aliUser;
    @SerializedName("timeout")
    public String timeout;
    @SerializedName("cangetmoney")
    public String canGetMoney;
    /**
     * Raw "moneylist" text; the typed moneyList beside it differs only in case, so Gson's
     * case-sensitive names do not collide.
     */
    @SerializedName("moneylist")
    public String moneyListRaw;
    public List<MoneyList> moneyList;

    public String getMoneyListRaw() {
        return moneyListRaw;
    }
    /**
     * Raw "bonusalllist" text, kept separately from the typed bonusAllList.
     */
    @SerializedName("bonusalllist")
    public String bonusAllListRaw;

    public String getAliUser() {
        return aliUser;
    }

    public String getTimeout() {
        return timeout;
    }

    public List<MoneyList> getMoneyList() {
        return moneyList;
    }

    public void setBonusAllList(List<BonusAllList2> bonusAllList) {
        this.bonusAllList = bonusAllList;
    }

    public List<BonusAllList2> getBonusAllList() {
        return bonusAllList;
    }

    public String getBonusAllListRaw() {
        return bonusAllListRaw;
    }

    public void setMoneyList(List<MoneyList> moneyList) {
        this.moneyList = moneyList;
    }

    /**
     * Each element is a BonusAllList2, which carries its own list of BonusList entries.
     */
    public List<BonusAllList2> bonusAllList;

    public String getCanGetMoney() {
        return canGetMoney;
    }




    /**
     * Prints the typed lists as allMoneyList and allBonusList and leaves out both raw strings.
     */
    @Override
    public String toString() {
        return "RebateUser{" +
                "aliuser='" + aliUser + '\'' +
                ", timeout='" + timeout + '\'' +
                ", cangetmoney='" + canGetMoney + '\'' +
                ", allMoneyList=" + moneyList +
                ", allBonusList=" + bonusAllList +
                '}';
    }



    /**
     * One bonus entry, reached through BonusAllList2. It extends BaseTask, and bonus, money,
     * level, once and times are all strings.
     */
    public static class BonusList extends BaseTask{

        @SerializedName("status")
        public String status;

        @SerializedName("bonus")
        public String bonus;

        @SerializedName("times")
        public String times;

        @SerializedName("desc")
        public String desc;

        @SerializedName("level")
        public String level;

        public String getStatus() {
            return status;
        }

        public String getBonus() {
            return bonus;
        }

        public String getTimes() {
            return times;
        }

        public String getLevel() {
            return level;
        }

        public String getDesc() {
            return desc;
        }

        public String getMoney() {
            return money;
        }

        public String getOnce() {
            return once;
        }

        @SerializedName("money")
        public String money;

        @SerializedName("once")
        public String once;



        @Override
        public String toString() {
            return "BonusList{" +
                    "bonus='" + bonus + '\'' +
                    ", money='" + money + '\'' +
                    ", desc='" + desc + '\'' +
                    ", level='" + level + '\'' +
                    ", once='" + once + '\'' +
                    ", status='" + status + '\'' +
                    ", times='" + times + '\'' +
                    '}';
        }

    }

    /**
     * Pairs a money amount with a typeid string; both are null when their keys are absent.
     */
    public static class MoneyList extends BaseTask{
        @SerializedName("typeid")
        public String typeId;
        @SerializedName("money")
        public String money;

        public String getMoney() {
            return money;
        }


        public String getTypeId() {
            return typeId;
        }


        @Override
        public String toString() {
            return "MoneyList{" +
                    "typeid='" + typeId + '\'' +
                    ", money='" + money + '\'' +
                    '}';
        }
    }
}
