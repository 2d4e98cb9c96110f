/*
 * Periodically reports device orientation angles for one Activity. startPolling reads an interval
 * in seconds from the login result, registers a rotation-vector listener and schedules a Timer
 * task that calls reportPoint at that period. Each reportPoint installs a callback that sends a
 * LogTimePointRequest with the latest azimuth, pitch and roll. The callback fires on the first
 * sensor event after the reported flag was reset, or at once when no sensor is available. Either
 * request outcome unregisters the listener, so the next tick registers it again. The angles and
 * flags are shared by the Timer thread, the sensor callback and callers, and are guarded by the
 * instance monitor.
 */
package com.tortemex.miaole.report2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tortemex.clogic.out.ICallback;
import com.tortemex.miaole.base.ApiClient;
import com.tortemex.miaole.init.FusionInitResult;
import com.tortemex.miaole.util.AppLogger;
import com.tortemex.miaole.util.SessionManager;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("StaticFieldLeak")
public class SensorPoller {
    /**
     * One poller per Activity; getInstance replaces it when a different Activity is passed.
     */
    private static SensorPoller instance;
    private final Activity activity;
    /**
     * Becomes true once the callback has fired for the current registration; unregisterSensor
     * resets it so a later reportPoint can fire again.
     */
    private boolean reported = false;
    /**
     * Angles are kept as degree strings from the last sensor event and stay "0" until the first
     * event arrives.
     */
    private String azimuth = "0";//传感器方位heading
    private String pitch = "0";//传感器俯仰角tilt
    private String roll = "0";//传感器滚动角roll

    private SensorPoller(Activity activity) {
        this.activity = activity;
    }

    /**
     * Before replacing the instance for a new Activity, the old poller's timer and listener are
     * stopped so they no longer run against the old Activity. The class lock gives concurrent
     * callers the same instance.
     */
    public static SensorPoller getInstance(Activity activity) {
        synchronized (SensorPoller.class) {
            if (instance == null || instance.activity != activity) {
                if (instance != null) {
                    instance.stopPolling();
                }
                instance = new SensorPoller(activity);
            }
            return instance;
        }
    }

    private Timer timer;
    private PollTask pollTask;

    private Runnable readyCallback = null;

    /**
     * Overwrites any pending callback, so only the request from the latest reportPoint is sent.
     */
    private void setCallback(Runnable readyCallback) {
        AppLogger.logDebug("listenSensorValue ========== ");
        this.readyCallback = readyCallback;
    }

    /**
     * Runs on the Timer thread. Catching exceptions keeps one failed tick from ending the Timer
     * thread, which would cancel all later ticks.
     */
    private class PollTask extends TimerTask {
        @Override
        public void run() {
            try {
                reportPoint();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //旋转矢量传感器监听
    private SensorManager sensorManager;
    private boolean listening;

    private SensorEventListener sensorListener;

    /**
     * 解绑旋转矢量传感器监听器
     */
    private synchronized void unregisterSensor(Activity activity) {
        // Clearing both flags lets the next reportPoint register again and fire its callback. The
        // listener object is kept for reuse.
        reported = false;
        listening = false;
        if (sensorManager != null && null != sensorListener) {
            sensorManager.unregisterListener(sensorListener);
        }

    }

    /**
     * 注册旋转矢量传感器监听
     */
    private synchronized void registerSensor(Activity activity) {
        //获取传感器管理器
        if (sensorManager == null) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        // With no sensor manager or no rotation sensor, the callback runs at once, so a report
        // still goes out with the current angle strings. listening stays false, so every tick
        // comes back here.
        if (sensorManager == null) {
            if (readyCallback != null)
                readyCallback.run();
            return;
        }
        //获取旋转矢量传感器
        Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotationSensor == null) {
            if (readyCallback != null)
                readyCallback.run();
            return;
        }
        // Created once and reused across registrations.
        if (sensorListener == null) {
            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // The callback is picked under the lock but run outside it, so this thread
                    // does not hold the monitor while the request starts. unregisterSensor,
                    // reached from the request's result, needs that monitor too.
                    Runnable callback = null;
                    synchronized (SensorPoller.this) {
                        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                            float[] rotationMatrix = new float[9];
                            // The rotation vector becomes a 3x3 matrix, then orientation angles in
                            // radians. toDegrees converts them, so π/2 becomes "90.0".
                            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);

                            float[] orientationAngles = new float[3];
                            SensorManager.getOrientation(rotationMatrix, orientationAngles);

                            //方位角（heading）:orientationAngles[0],俯仰角（pitch）:orientationAngles[1],滚角（roll）:orientationAngles[2]
                            azimuth = String.valueOf((Math.toDegrees(orientationAngles[0])));//航向角
                            pitch = String.valueOf((Math.toDegrees(orientationAngles[1])));//俯仰角
                            roll = String.valueOf((Math.toDegrees(orientationAngles[2])));//横滚角
                        }

                        // Fires only once per registration until unregisterSensor clears reported.
                        if (readyCallback != null && !reported) {
                            reported = true;
                            callback = readyCallback;
                        }
                    }
                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    // 精度变化回调
                }
            };
        }
        sensorManager.registerListener(sensorListener, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Set only after a successful registration, so reportPoint does not register twice.
        listening = true;
    }

    /**
     * 请求上报传感器数据
     */
    public synchronized void reportPoint() {
        if (activity == null)
            return;
        // The callback reads the angle fields when it runs, so it sends the values written by the
        // event that triggered it.
        setCallback(new Runnable() {
            @Override
            public void run() {
                AppLogger.logDebug("listenSensorValue  run ... ");

                // Both success and failure unregister the listener, so the next tick takes a fresh
                // reading.
                ApiClient.requestWithLoading(new LogTimePointRequest(activity, "online", azimuth, pitch, roll), new ICallback<String>() {
                    @Override
                    public void onPositive(String s) {
                        Log.i("SwPilingHelper", "onPositive: 打点成功");
                        AppLogger.logDebug("onPositive: 打点成功");
                        unregisterSensor(activity);
                    }

                    @Override
                    public void onNegative(Bundle bundle) {
                        Log.i("SwPilingHelper", "onPositive: 打点失败");
                        AppLogger.logDebug("onPositive: 打点失败");
                        unregisterSensor(activity);
                    }
                }, false);
            }
        });
        // If a listener is still registered, for instance while an earlier request is pending,
        // only the callback is replaced.
        if (!listening) {
            registerSensor(activity);
        }
    }


    public void startPolling() {
        Log.i("SwPilingHelper", "startPolling: ........");
        // A missing login result, an empty interval or "0" turns polling off.
        FusionInitResult fusionInitResult = SessionManager.getInstance().getLoginResult();
        if (fusionInitResult == null)
            return;
        if (TextUtils.isEmpty(fusionInitResult.getTimePoint()))
            return;
        if("0".equals(fusionInitResult.getTimePoint()))
            return;
        // The interval is in seconds: "30" gives a period of 30000 ms with the first run
        // immediate. Non-numeric text makes parseInt throw here, outside the try.
        int time = Integer.parseInt(fusionInitResult.getTimePoint());

        // A cancelled Timer or TimerTask cannot be scheduled again, so stopPolling nulls both and
        // fresh ones are created below.
        stopPolling();

        try {
            // Registering first means the immediate first tick finds listening true and only
            // installs its callback.
            registerSensor(activity);
            if (timer == null) {
                timer = new Timer();
            }

            if (pollTask == null) {
                pollTask = new PollTask();
            }
            timer.schedule(pollTask, 0, time * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止打点
     */
    public void stopPolling() {
        Log.i("SwPilingHelper", "stopPolling: ........");
        // Unregisters the listener, then cancels and nulls the timer and task so startPolling can
        // create new ones.
        unregisterSensor(activity);
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
