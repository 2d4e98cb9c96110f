/*
 * Declares the payment-record operations that JiuLiPayDaoImpl performs on JiuLiPayTable.
 */
package com.tortemex.clogic.in.helper.room;

import java.util.List;

public interface JiuLiPayDao {

    List<JiuLiPayEntity2> getAll();

    void delete(JiuLiPayEntity2 entity);

    JiuLiPayEntity2 findByOrderId(String orderId);


    void insert(JiuLiPayEntity2 order);
}
