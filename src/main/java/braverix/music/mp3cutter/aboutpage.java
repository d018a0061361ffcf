/*
 * Shows the about layout as its whole screen, taking no input and keeping no state.
 */
package braverix.music.mp3cutter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Says what the app does.
 */
public class aboutpage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutpage);
	}
}
