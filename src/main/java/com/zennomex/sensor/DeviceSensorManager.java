/*
 * Tracks the game rotation vector sensor through one shared instance. Initialize registers a
 * listener whose events arrive on a private HandlerThread, blocks until the first reading arrives,
 * marks the instance valid and notifies the named Unity object through OnInitializedSensor. Each
 * event stores a fresh copy of the values, which the getters return raw or as a quaternion.
 * GetRotationVectorValues, GetRotationVectorValuesAsQuaternion and IsValid dereference the
 * instance, so Initialize must run first.
 */
package com.zennomex.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class DeviceSensorManager implements SensorEventListener {

    private static final String TAG = "DeviceSensorManager";
    private static final String UNITY_CALL_FUNCTION_NAME = "OnInitializedSensor";

    /**
     * Created by the first Initialize and cleared by Terminate; a later Initialize builds a new
     * instance with its own thread.
     */
    private static DeviceSensorManager m_instance = null;

    private SensorManager m_sensorManager = null;
    // Sensor events arrive on this handler's own thread, so Initialize may wait on any thread.
    private Handler m_sensorHandler = null;
    private boolean m_isValid = false;

    // Variable
    // Volatile, as it is written on the sensor thread and polled by Initialize.
    private volatile float[] m_rotationVectorValues = null;

    // Static
    public static void Initialize(Context p_context, String p_objectName) {
        if(m_instance == null) {
            m_instance = new DeviceSensorManager();
        }

        // Registration also fetches the SensorManager and starts the sensor thread on first use;
        // false means the device has no game rotation vector sensor.
        boolean isValid = m_instance.registerSensors(p_context);

        if(isValid) {
            // Wait until the first sensor event has arrived
            while(m_instance.m_rotationVectorValues == null) {
                // Checks in 10 ms steps until the sensor thread publishes values;
                // SystemClock.sleep ignores interrupts.
                SystemClock.sleep(10);
            }

            m_instance.m_isValid = true;

            UnityPlayer.UnitySendMessage(p_objectName, UNITY_CALL_FUNCTION_NAME, "");
        }
    }

    public static void Terminate() {
        if(m_instance != null) {
            m_instance.unregisterSensors();
            // The handler exists here, because any instance has been through registerSensors. The
            // listener is removed first, so no events are sent to a stopped looper.
            m_instance.m_sensorHandler.getLooper().quit();

            m_instance = null;
        }
    }

    public static void OnSuspend(Context p_context) {
        if(m_instance != null) {
            // The thread and the last values remain, so GetRotationVectorValues keeps returning
            // the reading taken before the suspend.
            m_instance.unregisterSensors();
        }
    }

    public static void OnResume(Context p_context) {
        if(m_instance != null) {
            // Unlike Initialize, validity is set as soon as registration succeeds, without waiting
            // for a new event.
            m_instance.m_isValid = m_instance.registerSensors(p_context);
        }
    }

    public static boolean HasSensors(Context p_context) {
        SensorManager l_sensorManager = (SensorManager)p_context.getSystemService(Context.SENSOR_SERVICE);

        // Looks up its own SensorManager, so it can be called before Initialize.
        return l_sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) != null;
    }

    public static float[] GetRotationVectorValues() {
        return m_instance.m_rotationVectorValues;
    }

    public static float[] GetRotationVectorValuesAsQuaternion() {
        float[] l_quaternionValues = new float[4];

        // getQuaternionFromVector writes w first, then x, y and z, unlike Quaternion.getValues,
        // which puts w last.
        SensorManager.getQuaternionFromVector(l_quaternionValues, m_instance.m_rotationVectorValues);

        return l_quaternionValues;
    }

    public static boolean IsValid() {
        return m_instance.m_isValid;
    }

    // Method
    private boolean registerSensors(Context p_context) {
        // Runs only on the first registration; later calls such as OnResume reuse the manager and
        // the thread.
        if(m_sensorManager == null) {
            m_sensorManager = (SensorManager)p_context.getSystemService(Context.SENSOR_SERVICE);

            HandlerThread l_sensorThread = new HandlerThread(TAG);
            l_sensorThread.start();
            m_sensorHandler = new Handler(l_sensorThread.getLooper());
        }

        boolean result = false;

        Sensor l_sensor = m_sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        if(l_sensor != null) {
            m_sensorManager.registerListener(this, l_sensor, SensorManager.SENSOR_DELAY_GAME, m_sensorHandler);

            result = true;
        }
        else {
            Log.d(TAG, "There isn't game rotation vector sensor");
        }

        return result;
    }

    private void unregisterSensors() {
        if(m_instance.m_sensorManager != null) {
            m_instance.m_sensorManager.unregisterListener(m_instance);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor p_sensor, int p_accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent p_event) {
        int l_eventType = p_event.sensor.getType();

        switch(l_eventType) {
            case Sensor.TYPE_GAME_ROTATION_VECTOR:
                updateRotationVector(p_event);
                break;
        }
    }

    private void updateRotationVector(SensorEvent p_event) {
        // The framework may reuse the event's array, so a copy is stored, and assigning a new
        // array publishes it through the volatile field.
        m_rotationVectorValues = p_event.values.clone();
    }
}
