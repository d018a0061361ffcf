/*
 * Checks the two saved-file lists and the options screen each one opens for a tapped file, under
 * Robolectric. Before each test an empty media store is registered, and one empty file is created
 * under Braverix/Cut and one under Braverix/Merged. tap() clicks a file's row, checks the extras
 * the list hands on and builds the options screen from that same intent. setAs() drives the set-as
 * panel. delete() answers the confirm dialog and, after a confirmed delete, rebuilds the list from
 * the restart intent.
 */
package braverix.music.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContentResolver.DeleteStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * The saved-file lists and the options for one file.
 */
@RunWith(RobolectricTestRunner.class)
public class fileoptionsTest {
	/**
	 * cut lies in Braverix/Cut, so only the full list shows it; merged lies in Braverix/Merged, so
	 * both lists show it.
	 */
	File cut, merged;

	/**
	 * The device's media store, holding no row for the saved files. Robolectric's own deletes
	 * rows by item uri alone, and refuses a delete by path.
	 */
	public static class nomedia extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		/**
		 * Reports no rows removed; delete() reads the recorded call back from the resolver shadow,
		 * not from this count.
		 */
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void savedFiles() throws Exception {
		// Done before each test, so every media store call made by the screens under test reaches
		// nomedia.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new nomedia());
		File braverix = new File(Environment.getExternalStorageDirectory(), "Braverix");
		cut = new File(braverix, "Cut/cut.mp3");
		merged = new File(braverix, "Merged/merged.mp3");
		// The files can stay empty because the lists go only by names ending in .mp3; mkdirs must
		// come first so createNewFile has a folder to write into.
		for (File file : new File[] { cut, merged }) {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
	}

	/**
	 * activity is the list's code, 3 for the full list and 4 for the merged list. If no row equals
	 * file, nothing is clicked, no intent is queued, and the first assertion throws a
	 * NullPointerException on the null intent.
	 */
	private folderoptions tap(mp3list list, File file, int activity) {
		ListView view = list.getListView();
		for (int i = 0; i < view.getCount(); i++)
			if (view.getItemAtPosition(i).equals(file))
				shadowOf(view).performItemClick(i);
		Intent options = shadowOf(list).getNextStartedActivity();
		assertEquals(Uri.fromFile(file).toString(), options.getStringExtra("Uri"));
		assertEquals(file.getAbsolutePath(), options.getStringExtra("path"));
		assertEquals(activity, options.getIntExtra("activity", 0));
		// setup() runs create, start and resume, so the options screen's buttons exist before any
		// click.
		return Robolectric.buildActivity(folderoptions.class, options).setup().get();
	}

	/**
	 * The options screen for merged, reached through the merged-only list with code 4.
	 */
	private folderoptions merged() {
		return tap(Robolectric.setupActivity(SDCARD123Activity2.class), merged, 4);
	}

	@Test
	public void listsShowTheirFilesAndOpenOptions() {
		// A launcher query limited to this package; the full list must be one of the entries it
		// returns.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).stream().anyMatch(
						entry -> entry.activityInfo.name.equals(SDCARD123Activity.class.getName())));
		SDCARD123Activity all = Robolectric.setupActivity(SDCARD123Activity.class);
		// 2 because cut and merged both lie below Braverix, one folder down, and the list searches
		// subfolders.
		assertEquals(2, all.getListView().getCount());
		tap(all, cut, 3);
		SDCARD123Activity2 mergedonly = Robolectric.setupActivity(SDCARD123Activity2.class);
		// 1 because only merged lies in Braverix/Merged.
		assertEquals(1, mergedonly.getListView().getCount());
		tap(mergedonly, merged, 4);
	}

	@Test
	public void openShareAndCancel() {
		folderoptions options = merged();
		options.findViewById(R.id.btn_openfile).performClick();
		Intent open = shadowOf(options).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(merged), open.getData());
		assertEquals("audio/*", open.getType());

		options.findViewById(R.id.btn_shareSong).performClick();
		// Share goes through a chooser, so the send intent is read out of the chooser's
		// EXTRA_INTENT.
		Intent share = shadowOf(options).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(merged), share.getParcelableExtra(Intent.EXTRA_STREAM));

		options.findViewById(R.id.btn_cancel).performClick();
		assertTrue(options.isFinishing());
	}

	/**
	 * Each id in boxes is clicked once, toggling that box, and done applies whatever is checked.
	 * Called with no boxes, it reapplies the boxes left checked by an earlier call.
	 */
	private void setAs(folderoptions options, int... boxes) {
		options.findViewById(R.id.btn_sart).performClick();
		assertEquals(View.VISIBLE, options.lnr_container.getVisibility());
		for (int box : boxes)
			options.findViewById(box).performClick();
		options.findViewById(R.id.btn_done).performClick();
		assertEquals(View.GONE, options.lnr_container.getVisibility());
	}

	@Test
	public void alarmAndNotificationAreSet() {
		folderoptions options = merged();
		setAs(options, R.id.chk_alarm, R.id.chk_notification);

		String uri = Uri.fromFile(merged).toString();
		assertEquals(uri, Settings.System.getString(options.getContentResolver(), Settings.System.ALARM_ALERT));
		assertEquals(uri, Settings.System.getString(options.getContentResolver(),
				Settings.System.NOTIFICATION_SOUND));
		// The ring box was never clicked, so RINGTONE must stay unset.
		assertNull(Settings.System.getString(options.getContentResolver(), Settings.System.RINGTONE));
	}

	@Test
	public void ringtoneNeedsTheWriteSettingsGrant() {
		folderoptions options = merged();
		// Denies the write-settings app op for this app, so the options screen must find that it
		// cannot write system settings.
		AppOpsManager ops = (AppOpsManager) options.getSystemService(Context.APP_OPS_SERVICE);
		shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
				options.getPackageName(), AppOpsManager.MODE_ERRORED);
		setAs(options, R.id.chk_ring);

		assertNull(Settings.System.getString(options.getContentResolver(), Settings.System.RINGTONE));
		// Instead of writing, the screen is expected to open the system page where that grant is
		// given.
		Intent grant = shadowOf(options).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());

		// Once the op is allowed, a second done with no new clicks must be enough to write the
		// ringtone.
		shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
				options.getPackageName(), AppOpsManager.MODE_ALLOWED);
		setAs(options); // the box is still checked

		assertEquals(Uri.fromFile(merged).toString(),
				Settings.System.getString(options.getContentResolver(), Settings.System.RINGTONE));
	}

	@Test
	public void ringtoneIsSetBelowApi23WithoutAskingTheGrant() {
		folderoptions options = merged();
		// Makes the screen see API 22, where there is no write-settings grant to ask for.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		setAs(options, R.id.chk_ring);

		assertEquals(Uri.fromFile(merged).toString(),
				Settings.System.getString(options.getContentResolver(), Settings.System.RINGTONE));
		// Null means no grant page, or any other screen, was started.
		assertNull(shadowOf(options).getNextStartedActivity());
	}

	/**
	 * A confirmed delete must remove the file, record a media store delete whose first selection
	 * argument is the file's path, and finish both the options screen and the list. A cancel must
	 * leave the file and both screens as they were.
	 */
	private void delete(mp3list list, File file, int activity, boolean sure) {
		folderoptions options = tap(list, file, activity);
		options.findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(sure ? R.id.delete : R.id.cancel).performClick();

		assertEquals(!sure, file.exists());
		List<DeleteStatement> rows = shadowOf(options.getContentResolver()).getDeleteStatements();
		assertEquals(sure ? file.getAbsolutePath() : null,
				rows.isEmpty() ? null : rows.get(rows.size() - 1).getSelectionArgs()[0]);
		assertEquals(sure, options.isFinishing());
		assertEquals(sure, list.isFinishing());
		if (sure) {
			Intent again = shadowOf(options).getNextStartedActivity();
			// The restart must target the very list class that was tapped, so code 3 and code 4
			// each reopen their own list.
			assertEquals(list.getClass().getName(), again.getComponent().getClassName());
			mp3list fresh = Robolectric.buildActivity(list.getClass(), again).setup().get();
			// The rebuilt list must no longer show the deleted file in any row.
			for (int i = 0; i < fresh.getListView().getCount(); i++)
				assertFalse(file.equals(fresh.getListView().getItemAtPosition(i)));
		}
	}

	@Test
	public void deleteAsksThenRemovesAndReopensTheList() {
		// The cancel runs first, so the second call still finds cut on disk to delete.
		delete(Robolectric.setupActivity(SDCARD123Activity.class), cut, 3, false);
		delete(Robolectric.setupActivity(SDCARD123Activity.class), cut, 3, true);
		delete(Robolectric.setupActivity(SDCARD123Activity2.class), merged, 4, true);
	}
}
