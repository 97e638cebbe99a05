/*
 * Activity that hosts the game: it runs full screen without a title bar and uses a DrawSurfaceView
 * as its whole content.
 */
package jp.ac.prilevik.gamesoft.r_ozawa11;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class SampleSurView extends Activity {
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//ステータスバー消去
    	// The title feature has to be requested before setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);//タイトルバー消去

        super.onCreate(savedInstanceState);
        setContentView(new DrawSurfaceView(this));
        
    }
	@Override
	protected void onPause() {
		super.onPause();
		 Log.d("", "a");
		// Because the activity finishes on pause, leaving the app ends it rather than letting it
		// resume later.
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 Log.d("", "b");
		
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
    
}
