package braverix.music.mp3cutter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

/**
 * Picks an .mp3 file from anywhere on external storage for one slot of the merge screen. It
 * expects the extras "sender" (the slot, 1 or 2) and "url2" (the other slot's text), and hands
 * both back to a new merge screen with the chosen file as "url".
 */
public class BraverixSelectActivity2 extends mp3list {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(Environment.getExternalStorageDirectory(), 0);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, mergeActivity.class).putExtras(getIntent());
		i.putExtra("url", files.get(position).getAbsolutePath());
		// The merge screen that opened this picker is replaced by the new one.
		((Activity) mergeActivity.context).finish();
		startActivity(i);
		finish();
	}
}
