/*
 * Resolves the app's launch intent through PackageManager, loads the class it names and builds
 * that class as an Activity. The test expects the merge screen, complete with its merge button.
 */
package braverix.music.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does: its launcher entry, resolved through PackageManager.
 */
@RunWith(RobolectricTestRunner.class)
public class startTest {

	@Test
	public void launcherOpensTheMergeScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the launcher entry is not an Activity.
		Class<? extends Activity> entry = Class.forName(start.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(entry, start).setup().get();

		assertEquals(mergeActivity.class, screen.getClass());
		assertNotNull(screen.findViewById(R.id.merge));
		// Prints the resolved component in its short package/class form.
		System.out.println("started " + start.getComponent().flattenToShortString());
	}
}
