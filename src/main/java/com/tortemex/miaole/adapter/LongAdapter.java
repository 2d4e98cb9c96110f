package com.tortemex.miaole.adapter;

import java.math.BigDecimal;

/**
 * Lenient Gson adapter for Long: accepts a number, a numeric string, a boolean or "" (read as 0).
 */
public class LongAdapter extends NumberAdapter<Long> {

    @Override
    Long convert(BigDecimal number) {
        return number.longValue();
    }
}
