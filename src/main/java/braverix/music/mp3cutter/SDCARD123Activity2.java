package braverix.music.mp3cutter;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

/**
 * The merged files: the .mp3 files in Braverix/Merged on external storage.
 */
public class SDCARD123Activity2 extends mp3list {
	/**
	 * Holds the most recently created instance so that folderoptions can finish it, until it
	 * finishes.
	 */
	static Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		show(new File(Environment.getExternalStorageDirectory()
				+ "/Braverix/Merged"), 4);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing() && context == this)
			context = null;
	}
}
