/*
 * Drives the merge screen under Robolectric with two small files on external storage and an
 * intent, as the picker sends, that fills both slots. AsyncTask work runs inline, and merge()
 * idles the main looper, so each test sees the merge's whole result right after pressing the
 * button. Tests cover a successful merge, a missing input, an empty or already taken output name,
 * both buttons of the completion dialog, and the About menu.
 */
package braverix.music.mp3cutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The merge screen: merging two files, its refusals, the completion dialog and About.
 */
@RunWith(RobolectricTestRunner.class)
public class mergeTest {
	/**
	 * first and second hold different bytes so the order of the output can be checked; merged is
	 * where an output named joined is expected.
	 */
	File first, second, merged;
	mergeActivity screen;

	@Before
	public void twoFilesChosen() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		first = new File(storage, "first.mp3");
		second = new File(storage, "Music/second.mp3");
		second.getParentFile().mkdirs();
		Files.write(first.toPath(), new byte[] { 1, 2, 3 });
		Files.write(second.toPath(), new byte[] { 9, 8 });
		merged = new File(storage, "Braverix/Merged/joined.mp3");
		// as the picker hands the second file back, with the first slot's text
		Intent picked = new Intent().putExtra("sender", 2)
				.putExtra("url", second.getPath()).putExtra("url2", first.getPath());
		// setup() creates, starts and resumes the screen, so its fields and buttons exist for
		// every test.
		screen = Robolectric.buildActivity(mergeActivity.class, picked).setup().get();
		// Runs each AsyncTask's background work on the calling thread; results it posts to the
		// main looper still wait for the idle in merge().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Types name as the output, presses merge, then runs everything queued on the main looper.
	 */
	private void merge(String name) {
		screen.edt_output.setText(name);
		screen.findViewById(R.id.merge).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mergeWritesFirstThenSecondAndOpensMergedList() throws Exception {
		merge("joined");

		// 1,2,3 followed by 9,8: the output is first's bytes, then second's bytes, with nothing
		// between them.
		assertArrayEquals(new byte[] { 1, 2, 3, 9, 8 }, Files.readAllBytes(merged.toPath()));
		assertTrue(screen.txt_progress.getText().toString().startsWith("100%"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A successful merge is also expected to open the merged-files list.
		assertEquals(SDCARD123Activity2.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void missingSecondFileFailsAndLeavesNoOutput() {
		// With second gone the merge must report failure by toast and leave no partial output file
		// behind.
		second.delete();
		merge("joined");

		assertEquals("Merging Failed!", ShadowToast.getTextOfLatestToast());
		assertFalse(merged.exists());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void emptyFieldIsRefused() {
		// A lone space must count as an empty field.
		merge(" ");

		assertEquals("Fields Cannot be empty!!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(merged.exists());
	}

	@Test
	public void existingNameIsRefusedAndKept() throws Exception {
		// A one-byte file already holds the target name, and the refusal must leave its content
		// unchanged.
		Files.write(merged.toPath(), new byte[] { 7 });
		merge("joined");

		assertEquals("joined already exists", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new byte[] { 7 }, Files.readAllBytes(merged.toPath()));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void okPlaysTheMergedFile() {
		merge("joined");
		// Takes the merged-list intent off the queue, so the next intent read is the one the
		// dialog starts.
		shadowOf(screen).getNextStartedActivity();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(merged), play.getData());
		assertEquals("audio/*", play.getType());
		assertCleared();
	}

	@Test
	public void cancelClearsAndCloses() {
		merge("joined");
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.cancel).performClick();

		assertFalse(done.isShowing());
		assertCleared();
	}

	/**
	 * Both dialog buttons are expected to empty the two path fields, the output name and the
	 * progress text.
	 */
	private void assertCleared() {
		for (TextView field : new TextView[] { screen.txt_path1, screen.txt_path2,
				screen.edt_output, screen.txt_progress })
			assertEquals("", field.getText().toString());
	}

	@Test
	public void aboutMenuOpensAboutPage() {
		// RoboMenu lets onCreateOptionsMenu fill a real menu with no window attached, so findItem
		// can return the About item.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onOptionsItemSelected(menu.findItem(R.id.About));

		Intent about = shadowOf(screen).getNextStartedActivity();
		aboutpage page = Robolectric.buildActivity(aboutpage.class, about).setup().get();
		// The about layout's root is the content view's first child, expected to be a TextView
		// holding abouttext.
		TextView text = (TextView) ((android.view.ViewGroup) page
				.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(page.getString(R.string.abouttext), text.getText().toString());
	}
}
