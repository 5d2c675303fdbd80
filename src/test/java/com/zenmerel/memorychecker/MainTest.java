/*
 * Checks that the used memory is the sum of the three PSS figures the ProcessMemory shadow
 * reports: 1200 + 3400 + 560 = 5160 KB. The game is started first so UnityPlayer.currentActivity
 * is set.
 */
package com.zenmerel.memorychecker;

import static org.junit.Assert.assertEquals;

import com.brarizo.nwglib.DeviceAndBrowser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAndBrowser.ProcessMemory.class)
public class MainTest {
    @Test
    public void usedMemoryIsTheProcessTotalPss() {
        DeviceAndBrowser.startGame();
        DeviceAndBrowser.ProcessMemory.s_dalvikPss = 1200;
        DeviceAndBrowser.ProcessMemory.s_nativePss = 3400;
        DeviceAndBrowser.ProcessMemory.s_otherPss = 560;
        assertEquals(5160, Main.getUsedMemorySize());
    }
}
