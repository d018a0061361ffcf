/*
 * Offers actions for one audio file named by the launching intent's "Uri", "path" and "activity"
 * extras: play it in another app, share it, set it as the alarm, notification or ringtone sound,
 * or delete it. onCreate reads the extras once, and every button listener then works on the same
 * captured newUri or path field. Setting a sound takes two taps. btn_setring reveals the checkbox
 * container, and btn_done applies each checked type and hides the container again. Deleting
 * removes the MediaStore row and the file, then closes this screen and rebuilds the calling list
 * screen chosen by the activity code.
 */
package braverix.music.mp3cutter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class folderoptions extends Activity {
	LinearLayout lnr_container, lnr_anim;
	Button btn_open, btn_share, btn_delete, btn_setring, btn_done,
			btn_cancel;
	CheckBox chk_ring, chk_alarm, chk_notificaton;
	Animation zoomout, zoomin, left, right;
	String path;
	int activityselected;
	/**
	 * Loaded once in onCreate and shown only if it has finished loading when a set-as call
	 * succeeds; with several boxes checked, show may be called more than once in one tap.
	 */
	private InterstitialAd mInterstitialAd;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fileoptionsmenu);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd
				.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());

		try {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			lnr_container = findViewById(R.id.lnr_checkcontainer);
			chk_ring = findViewById(R.id.chk_ring);
			chk_alarm = findViewById(R.id.chk_alarm);
			chk_notificaton = findViewById(R.id.chk_notification);
			btn_open = findViewById(R.id.btn_openfile);
			btn_share = findViewById(R.id.btn_shareSong);
			btn_cancel = findViewById(R.id.btn_cancel);
			btn_delete = findViewById(R.id.btn_delete);
			btn_setring = findViewById(R.id.btn_sart);
			btn_done = findViewById(R.id.btn_done);
			lnr_anim = findViewById(R.id.lnr_anim);
			// If the intent carries no extras, b is null and the outer catch ends setup here,
			// before any button gets a listener.
			Bundle b = getIntent().getExtras();
			final Uri newUri = Uri.parse(b.getString("Uri"));
			path = b.getString("path");
			// Only the codes 3 and 4 are acted on, when the delete handler chooses which list
			// screen to finish and restart.
			activityselected = b.getInt("activity");
			// load animations

			zoomin = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
			zoomout = AnimationUtils.loadAnimation(this, R.anim.zoom_exit);
			left = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
			right = AnimationUtils.loadAnimation(this, R.anim.zoom_exit);
			lnr_anim.startAnimation(zoomin);
			btn_open.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("braverix", "btn_open");

					try {
						Intent i = new Intent();
						i.setAction(android.content.Intent.ACTION_VIEW);
						i.setDataAndType(newUri, "audio/*");

						startActivity(i);

					} catch (Exception e) {
						// To catch unknown exceptions..
					}
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("braverix", "btn_cancel");

					folderoptions.this.finish();
				}
			});

			btn_done.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("braverix", "btn_done");

					// Each box is handled on its own, so one tap can point the alarm, notification
					// and ringtone at the same file; a SecurityException for one type is only
					// printed and the remaining types still run.
					if (chk_alarm.isChecked()) {
						Log.i("braverix", "btn_done chk_alarm.isChecked()");
						try {
							RingtoneManager.setActualDefaultRingtoneUri(
									folderoptions.this, RingtoneManager.TYPE_ALARM,
									newUri);
							Toast.makeText(folderoptions.this, "Done",
									Toast.LENGTH_SHORT).show();

							if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();
							}
						} catch (SecurityException e) {
							e.printStackTrace();
						}

					}

					if (chk_notificaton.isChecked()) {
						Log.i("braverix", "btn_done chk_notificaton.isChecked()");
						try {
							RingtoneManager.setActualDefaultRingtoneUri(
									folderoptions.this,
									RingtoneManager.TYPE_NOTIFICATION, newUri);
							Toast.makeText(folderoptions.this, "Done",
									Toast.LENGTH_SHORT).show();

							if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();
							}
						} catch (SecurityException e) {
							e.printStackTrace();
						}
					}
					// This toast appears on every Done tap, even when no box is checked or a set
					// call failed.
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.done),
							Toast.LENGTH_SHORT).show();
					if (chk_ring.isChecked()) {
						Log.i("braverix", "btn_done chk_ring.isChecked()");
						// On API 23 and up, changing the ringtone needs the user's write-settings
						// grant. Without it, the system screen for this package opens instead and
						// the ringtone is not set on this tap. Below API 23 the manifest's
						// permission is enough.
						if (Build.VERSION.SDK_INT >= 23) {
							if (Settings.System
									.canWrite(getApplicationContext())) {
								try {
									RingtoneManager
											.setActualDefaultRingtoneUri(
													folderoptions.this,
													RingtoneManager.TYPE_RINGTONE,
													newUri);
									Toast.makeText(folderoptions.this, "Done",
											Toast.LENGTH_SHORT).show();
									if (mInterstitialAd.isLoaded()) {
										mInterstitialAd.show();
									}
								} catch (SecurityException e) {
									e.printStackTrace();
								}
							} else {
								Intent intent = new Intent(
										Settings.ACTION_MANAGE_WRITE_SETTINGS);
								intent.setData(Uri.parse("package:"
										+ getApplicationContext()
												.getPackageName()));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						} else {
							RingtoneManager.setActualDefaultRingtoneUri(
									folderoptions.this, RingtoneManager.TYPE_RINGTONE,
									newUri);
						}

					}
					// Hiding the checkboxes ends the set-as step; tapping btn_setring shows them
					// again with their previous checked state.
					lnr_container.setVisibility(View.GONE);
				}
			});

			btn_setring.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("braverix", "btn_setring");
					lnr_container.setVisibility(View.VISIBLE);

				}
			});

			btn_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("braverix", "btn_share");
					try {
						Intent share = new Intent(Intent.ACTION_SEND);

						share.setType("audio/*");
						// The same content Uri that the other actions use is passed as the stream,
						// and the chooser lets the user pick the receiving app.
						share.putExtra(Intent.EXTRA_STREAM, newUri);

						startActivity(Intent.createChooser(share,
								"Share Sound File"));

					} catch (Exception e) {
						// To catch unknown exceptions..
					}
				}
			});

			btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("braverix", "btn_delete");
					// Nothing is removed until the dialog's delete button is tapped; cancel only
					// closes the dialog.
					final Dialog dialog = new Dialog(folderoptions.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					dialog.setContentView(R.layout.deleteconfirm);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

					Button delete = dialog.findViewById(R.id.delete);
					Button cancel = dialog.findViewById(R.id.cancel);
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The MediaStore row is matched by its DATA column equal to path, so
							// the index entry goes even when the file itself is already gone;
							// count is the number of rows removed, 0 if none matched.
							int count = getApplicationContext()
									.getContentResolver()
									.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
											MediaStore.MediaColumns.DATA
													+ "=?", new String[] { path });

							File file = new File(path);

							// The file on disk is removed only if it still exists at path.
							if (file.exists()) {
								file.delete();

							}
							System.out.println("deleted: " + count);

							// restart the calling list activity
							try {
								// Code 3 or 4 finishes this screen and the list screen reached
								// through that class's static context, then starts a fresh list
								// that no longer shows the deleted file. For any other code, both
								// the dialog and this screen stay open. If the static context is
								// null, the cast call throws and the catch swallows it, so no new
								// list starts, even though this screen has already finished.
								switch (activityselected) {
								case 3:
									folderoptions.this.finish();
									((Activity) SDCARD123Activity.context)
											.finish();

									startActivity(new Intent(
											getApplicationContext(),
											SDCARD123Activity.class));
									break;

								case 4:
									folderoptions.this.finish();
									((Activity) SDCARD123Activity2.context)
											.finish();

									startActivity(new Intent(
											getApplicationContext(),
											SDCARD123Activity2.class));
									break;
								default:
									break;
								}
							} catch (Exception e) {

							}

						}

					});
					cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Log.i("braverix", "cancel");
							dialog.cancel();
						}
					});

					dialog.show();

				}
			});

		} catch (Exception e) {
		}

	}

}
