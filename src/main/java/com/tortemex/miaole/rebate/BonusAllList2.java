/*
 * Gson model for one bonus category: the "typeid" and "typename" keys plus a list of
 * RebateUser2.BonusList entries. RebateUser2 holds a list of these objects, which gives a
 * two-level tree of categories and their bonuses.
 */
package com.tortemex.miaole.rebate;

import com.google.gson.annotations.SerializedName;
import com.tortemex.clogic.in.task.BaseTask;

import java.util.List;

public class BonusAllList2 extends BaseTask{
    @SerializedName("typeid")
    public String typeId;
    @SerializedName("typename")
    public String typeName;

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Returns the same list object that setBonusAllLists stored, with no copy.
     */
    public List<RebateUser2.BonusList> getBonusAllLists() {
        return bonusAllLists;
    }

    public void setBonusAllLists(List<RebateUser2.BonusList> bonusAllLists) {
        this.bonusAllLists = bonusAllLists;
    }

    public List<RebateUser2.BonusList> bonusAllLists;
    public String getTypeId() {
        return typeId;
    }

    /**
     * Labels itself "BonusAllList" and uses the JSON key spellings, so log lines match the
     * response keys.
     */
    @Override
    public String toString() {
        return "BonusAllList{" +
                "typeid='" + typeId + '\'' +
                ", typename='" + typeName + '\'' +
                ", bonusAllLists=" + bonusAllLists +
                '}';
    }
}
