package braverix.music.mp3cutter;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the .mp3 files found in a folder of external storage and all its subfolders. Tapping one
 * opens folderoptions for it.
 */
public class mp3list extends ListActivity {
	ArrayList<File> files = new ArrayList<File>();
	int activity;

	// activity tells folderoptions which list opened it (3 or 4), so that a delete restarts it.
	void show(File folder, int activity) {
		this.activity = activity;
		find(folder);
		setListAdapter(new ArrayAdapter<File>(this,
				android.R.layout.simple_list_item_1, files));
	}

	private void find(File folder) {
		File[] list = folder.listFiles();
		if (list == null)
			return;
		for (File file : list) {
			if (file.isDirectory())
				find(file);
			else if (file.getName().toLowerCase().endsWith(".mp3"))
				files.add(file);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		Intent i = new Intent(this, folderoptions.class);
		i.putExtra("Uri", Uri.fromFile(file).toString());
		i.putExtra("path", file.getAbsolutePath());
		i.putExtra("activity", activity);
		startActivity(i);
	}
}
