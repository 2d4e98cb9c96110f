package com.tortemex.miaole.view;

import android.view.ViewGroup;

/**
 * Plain width/height layout params for the hand-measured layouts of the SDK's views.
 */
public class SizeLayoutParams extends ViewGroup.MarginLayoutParams {

    public SizeLayoutParams(int width, int height) {
        super(width, height);
    }
}
