package com.tortemex.miaole.adapter;

import java.math.BigDecimal;

/**
 * Lenient Gson adapter for BigDecimal: accepts a number, a numeric string, a boolean or ""
 * (read as 0).
 */
public class BigDecimalAdapter extends NumberAdapter<BigDecimal> {

    @Override
    BigDecimal convert(BigDecimal number) {
        return number;
    }
}
