package com.tortemex.clogic.in.task;

import com.alrerix.clogic.in.task.SWVideoActivity;
import com.tortemex.miaole.util.AppMetaData;

/**
 * Full-screen splash-video player that SdkDispatcher starts for result (request code 1028): the
 * SWVideoActivity player, reading the video from the JL_VIDEO_PATH meta-data.
 */
public class JLVideoActivity extends SWVideoActivity {

    @Override
    protected String getVideoPath() {
        return AppMetaData.getMetaValue(this, "JL_VIDEO_PATH");
    }
}
