package com.brarizo.nwglib;

import com.unity3d.player.UnityPlayerProxyActivity;

/**
 * The game's activity: runs as Unity's activity and is opened when a notification is tapped.
 */
public class ChamMainActivity extends UnityPlayerProxyActivity {
}
