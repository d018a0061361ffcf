/*
 * Checks picking a file for each merge slot, starting from a screen whose slot 1 already holds a
 * file. pick() clicks a slot's button and builds the picker from the intent that button starts. It
 * then clicks the wanted row and rebuilds the merge screen from the intent the picker returns.
 * Along the way it asserts that the old screen and the picker both finish.
 */
package braverix.music.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Choosing a file for each slot of the merge screen through the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class pickerTest {

	private mergeActivity pick(mergeActivity screen, int button, File file) {
		screen.findViewById(button).performClick();
		Intent asked = shadowOf(screen).getNextStartedActivity();
		BraverixSelectActivity2 picker = Robolectric
				.buildActivity(BraverixSelectActivity2.class, asked).setup().get();
		ListView list = picker.getListView();
		// 2 because one.mp3 and two.MP3 both match, the suffix check ignoring case, while
		// notes.txt is skipped.
		assertEquals(2, list.getCount());
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).equals(file))
				shadowOf(list).performItemClick(i);

		assertTrue(screen.isFinishing());
		assertTrue(picker.isFinishing());
		Intent back = shadowOf(picker).getNextStartedActivity();
		return Robolectric.buildActivity(mergeActivity.class, back).setup().get();
	}

	@Test
	public void chosenFilesFillBothSlots() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		File one = new File(storage, "Music/one.mp3"), two = new File(storage, "Download/two.MP3");
		for (File file : new File[] { one, two, new File(storage, "Music/notes.txt") }) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		// As if the picker had just returned one for slot 1 while slot 2 was still empty.
		Intent earlier = new Intent().putExtra("sender", 1).putExtra("url", one.getPath())
				.putExtra("url2", "");
		mergeActivity screen = Robolectric.buildActivity(mergeActivity.class, earlier).setup().get();

		// Slot 2 gets two, and slot 1 keeps one, carried through the picker by the url2 extra.
		screen = pick(screen, R.id.file2, two);
		assertEquals(one.getPath(), screen.txt_path1.getText().toString());
		assertEquals(two.getPath(), screen.txt_path2.getText().toString());

		// Choosing two again, this time for slot 1, shows that a slot takes the chosen file even
		// when it matches the other slot.
		screen = pick(screen, R.id.file1, two);
		assertEquals(two.getPath(), screen.txt_path1.getText().toString());
		assertEquals(two.getPath(), screen.txt_path2.getText().toString());
	}
}
