/*
 * Plays a full-screen splash video and finishes with RESULT_OK when playback completes, fails or
 * is skipped, or when it cannot start. onCreate reads the path from channel meta-data via
 * getVideoPath. A value ending in ".mp4" goes to the video view as a URI, while any other
 * non-empty value plays the bundled asset video.mp4, copied once into the app's files directory.
 * Listeners hide the loading view on prepare and close the activity on error or completion, and a
 * skip button appears after three seconds. onPause stores the playback position in savedPosition,
 * which the prepared listener seeks back to.
 */
package com.alrerix.clogic.in.task;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tortemex.miaole.util2.MetaDataUtil;
import com.tortemex.miaole.widget.SkipLoadingLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SWVideoActivity extends Activity {

    /**
     * Built in onCreate; contentLayout is the video view, and loadingView and skipButton overlay
     * it.
     */
    public SkipLoadingLayout videoLayout;
    /**
     * Playback position in milliseconds; it starts at 0, so the first prepare plays from the
     * beginning.
     */
    public int savedPosition;
    /**
     * Bound to the main looper so the delayed skip setup and the start after prepare touch views
     * on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A failure while adjusting the window is only printed, and video setup continues.
        try {
            getWindow().getDecorView().setSystemUiVisibility(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 28) {
                //当full填充屏幕时，short_edges截取短边显示 never不允许延用到刘海区域
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(attributes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoLayout = new SkipLoadingLayout(this);
        // Kept hidden until the delayed runnable below shows it.
        videoLayout.skipButton.setVisibility(View.GONE);
        setContentView(videoLayout);
        //启动视频播放
        try {
            String videoPath = getVideoPath();
            // A missing or empty path finishes at once, and the return also skips the listeners
            // and the skip timer.
            if (TextUtils.isEmpty(videoPath)) {
                setResultAndFinish();
                return;
            } else {
                // For example a stream URL or a local file path ending in ".mp4"; any other value
                // serves only to select the bundled asset.
                if (videoPath.endsWith(".mp4")) {
                    videoLayout.contentLayout.setVideoURI(Uri.parse(videoPath));
                } else {
                    String filePath = getFilesDir().getAbsolutePath() + File.separator + "ok_video.mp4";
                    // The asset is copied only when the target is missing. It is written to a
                    // ".tmp" file and then renamed, so an interrupted copy never leaves a partial
                    // ok_video.mp4 that this exists check would accept on a later launch.
                    if (!new File(filePath).exists()) {
                        Log.i("sdk-test", filePath + ", is not exists.copy file to this path");
                        InputStream is = getAssets().open("video.mp4");
                        File tmpFile = new File(filePath + ".tmp");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(tmpFile);
                            byte[] buffer = new byte[1024]; //每次存取的字符个数
                            int rc;
                            while ((rc = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, rc);
                            }
                            fos.flush();
                        } finally {
                            try {
                                is.close();
                            } finally {
                                if (fos != null) {
                                    fos.close();
                                }
                            }
                        }
                        if (!tmpFile.renameTo(new File(filePath))) {
                            // The IOException reaches the outer catch, which finishes the
                            // activity.
                            throw new IOException("rename failed: " + tmpFile.getAbsolutePath());
                        }
                    }
                    Log.i("sdk-test", filePath + ", exists..");
                    videoLayout.contentLayout.setVideoPath(filePath);
                }
                videoLayout.contentLayout.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoLayout.loadingView.setVisibility(View.GONE);
                        // Seek and start are posted to the main handler and run after onPrepared
                        // returns.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                videoLayout.contentLayout.seekTo(savedPosition);
                                videoLayout.contentLayout.start();
                            }
                        });
                    }
                });
                videoLayout.contentLayout.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Any playback error ends the activity with the same RESULT_OK as a normal
                        // finish.
                        closeActivity(SWVideoActivity.this);
                        return false;
                    }
                });
                videoLayout.contentLayout.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        closeActivity(SWVideoActivity.this);
                    }
                });
            }
        } catch (Exception e) {
            // Any setup failure, including a missing asset or a failed copy, finishes with
            // RESULT_OK. Execution still falls through to the skip timer below.
            setResultAndFinish();
        }

        // The delay is 3 * 1000 = 3000 ms. Clicking skip hides the loading view and finishes.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoLayout.skipButton.setVisibility(View.VISIBLE);
                videoLayout.skipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoLayout.loadingView.setVisibility(View.GONE);
                        closeActivity(SWVideoActivity.this);
                    }
                });
            }
        }, 3 * 1000);

    }

    /**
     * The splash video's path or URL, from the SW_VIDEO_PATH meta-data.
     */
    protected String getVideoPath() {
        return MetaDataUtil.getChannelJson(this, "SW_VIDEO_PATH");
    }

    /**
     * Static helper that the anonymous listeners call to finish this activity.
     */
    public static void closeActivity(SWVideoActivity videoActivity) {
        videoActivity.setResultAndFinish();
    }

    /**
     * Every exit path in this class comes through here, so the caller receives RESULT_OK whether
     * the video finished, failed or was skipped.
     */
    private void setResultAndFinish() {
        setResult(Activity.RESULT_OK);
        this.finish();
    }

    @Override
    @Keep
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the user can only leave through skip or the video's end.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is read before pause so playback can resume from the same point.
        savedPosition = videoLayout.contentLayout.getCurrentPosition();
        videoLayout.contentLayout.pause();
        videoLayout.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume() is called on the video view; whenever the prepared listener fires, it hides
        // loadingView again and seeks to savedPosition.
        videoLayout.contentLayout.resume();
    }
}
