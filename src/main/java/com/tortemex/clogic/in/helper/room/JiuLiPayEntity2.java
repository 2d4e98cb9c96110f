/*
 * Mutable holder for one JiuLiPayTable row. JiuLiPayDaoImpl fills it through the setters after a
 * query and reads it through the getters when binding inserts and deletes.
 */
package com.tortemex.clogic.in.helper.room;

public class JiuLiPayEntity2 {

    /**
     * 0 means the row has no stored id yet; on insert, 0 is turned into NULL so SQLite assigns
     * one.
     */
    private int id;

    private String userId;

    private String orderId;

    /**
     * Price is stored and read back as text, unchanged.
     */
    private String price;

    private String payType;


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // Every field is printed, and null ones appear as the word null.
        return "JiuLiPayEntity{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", price='" + price + '\'' +
                ", payType='" + payType + '\'' +
                '}';
    }

    public String getUserId() {
        return userId;
    }
}
