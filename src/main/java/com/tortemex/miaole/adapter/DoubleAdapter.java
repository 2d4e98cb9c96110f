package com.tortemex.miaole.adapter;

import java.math.BigDecimal;

/**
 * Lenient Gson adapter for Double: accepts a number, a numeric string, a boolean or "" (read as 0).
 */
public class DoubleAdapter extends NumberAdapter<Double> {

    @Override
    Double convert(BigDecimal number) {
        return number.doubleValue();
    }
}
