/*
 * Receives a URL-scheme launch and saves the scheme-specific part of its data URI under
 * CUSTOM_URL_SCHEME, in the SharedPreferences named after the package. When the handler message
 * arrives, it hands off to UnityPlayerProxyActivity and finishes itself. Back presses are ignored
 * while it waits.
 */
package com.brarizo.nwglib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unity3d.player.UnityPlayerProxyActivity;

public class UrlSchemeActivity extends Activity {
	public static String UrlSchemeArg;
	
	private static Activity mThisActivity;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Context context = getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("CUSTOM_URL_SCHEME", getIntent().getData().getSchemeSpecificPart());
        // commit writes synchronously, so the value is stored before the hand-off is queued.
        editor.commit();
		
		// Kept in a static field so that the static handler can reach the activity.
		mThisActivity = this;
		mMoveActivityHandler.sendEmptyMessageDelayed(0, 5);
    }
	
	@Override
	public void onBackPressed(){
		// Do Nothing 
	}
	
	// 임의로 액티비티를 띄우면서 이 액티비티를 종료
	private static Handler mMoveActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared after the first hand-off, so a repeated message neither starts a second
			// activity nor touches the finished one.
			if ( mThisActivity != null)
			{
				// 액티비티 호출 방법임
				Intent intent = new Intent(mThisActivity.getApplication(), UnityPlayerProxyActivity.class);
				mThisActivity.startActivity(intent);
				mThisActivity.finish();
				mThisActivity = null;
			}
		}
	};
}
