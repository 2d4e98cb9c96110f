package com.tortemex.miaole.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * Full-screen video view of the splash layouts: plays the start video behind the loading spinner
 * and the skip button.
 */
public class LogoView extends VideoView {

    public LogoView(Context context) {
        super(context);
    }
}
