package com.tortemex.miaole.adapter;

import java.math.BigDecimal;

/**
 * Lenient Gson adapter for Integer: accepts a number, a numeric string, a boolean or "" (read as 0).
 */
public class IntegerAdapter extends NumberAdapter<Integer> {

    @Override
    Integer convert(BigDecimal number) {
        return number.intValue();
    }
}
