package com.tortemex.miaole.adapter;

import java.math.BigDecimal;

/**
 * Lenient Gson adapter for Float: accepts a number, a numeric string, a boolean or "" (read as 0).
 */
public class FloatAdapter extends NumberAdapter<Float> {

    @Override
    Float convert(BigDecimal number) {
        return number.floatValue();
    }
}
