/*
 * Tests the rotation sensor bridge with and without a game rotation vector sensor: what HasSensors
 * and IsValid report, the message sent to Unity on the first event, how values are read back, and
 * how suspend and resume remove and re-add the listener.
 */
package com.zennomex.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarizo.nwglib.ChamMainActivity;
import com.brarizo.nwglib.DeviceAndBrowser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceSensorManagerTest {
    @After
    public void terminate() {
        // DeviceSensorManager is driven through static calls, so each test ends by terminating it.
        DeviceSensorManager.Terminate();
    }

    @Test
    public void withoutSensorNothingIsSent() {
        ChamMainActivity l_game = DeviceAndBrowser.startGame();
        assertFalse(DeviceSensorManager.HasSensors(l_game));
        DeviceSensorManager.Initialize(l_game, "Sensor");
        assertFalse(DeviceSensorManager.IsValid());
        assertTrue(DeviceAndBrowser.unityMessages().isEmpty());
    }

    @Test
    public void firstEventInitializesAndIsRead() throws Exception {
        ChamMainActivity l_game = DeviceAndBrowser.startGame();
        DeviceAndBrowser.addRotationSensor();
        assertTrue(DeviceSensorManager.HasSensors(l_game));

        // A unit-length rotation vector: 0.01 + 0.04 + 0.09 + 0.927362 squared (about 0.86) sums
        // to about 1.
        float[] l_values = {0.1f, 0.2f, 0.3f, 0.927362f};
        DeviceAndBrowser.initializeSensor(l_game, "Sensor", l_values);
        assertEquals(Collections.singletonList("Sensor.OnInitializedSensor()"), DeviceAndBrowser.unityMessages());
        assertTrue(DeviceSensorManager.IsValid());
        assertArrayEquals(l_values, DeviceSensorManager.GetRotationVectorValues(), 0.0f);
        // The quaternion form moves the last value to the front.
        assertArrayEquals(new float[] {0.927362f, 0.1f, 0.2f, 0.3f}, DeviceSensorManager.GetRotationVectorValuesAsQuaternion(), 1e-6f);

        DeviceSensorManager.OnSuspend(l_game);
        assertTrue(DeviceAndBrowser.sensors().getListeners().isEmpty());
        DeviceSensorManager.OnResume(l_game);
        assertEquals(1, DeviceAndBrowser.sensors().getListeners().size());
    }
}
