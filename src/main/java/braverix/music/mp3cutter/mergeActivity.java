/*
 * Builds one output file by appending two chosen files, and lets the user pick each input through
 * BraverixSelectActivity2 and type the output name. Each pick button hands the picker the other
 * field's current text as "url2", and onCreate reads "sender", "url" and "url2" back from the
 * intent that opens this screen, so both fields are refilled. The start button checks that all
 * three fields are filled and that the output does not exist yet, then runs BackgroundAsyncTask.
 * That task reads the fields on the UI thread in onPreExecute, counts the progress bar up to 98
 * and copies the bytes in doInBackground, and finishes in onPostExecute by reporting failure or by
 * showing a completion dialog and opening the merged-files list.
 */
package braverix.music.mp3cutter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Joins two files byte for byte, with the first file's bytes followed by the second's, into
 * Braverix/Merged/<name>.mp3 on external storage.
 */
public class mergeActivity extends Activity {
	Dialog alertDialog;
	EditText edt_output;
	TextView txt_path1, txt_path2, txt_progress;
	Button file1, file2, start;
	/**
	 * Filled from the two text fields in onPreExecute and read by doInBackground off the UI
	 * thread, where the views cannot be touched.
	 */
	String path1 = "", path2 = "";
	/**
	 * myProgress runs from 0 to 100. The background loop raises it to 98 and onPostExecute sets
	 * 100, while onProgressUpdate reads it for the text label.
	 */
	int myProgress, x = 0;

	long processtime;
	LinearLayout lnr_anim;

	ProgressBar progressBar;
	/**
	 * Holds the most recently created instance so that other screens can reach it, until it
	 * finishes.
	 */
	static Context context;
	Animation zoomout, zoomin, left, right;
	String Verified = "false";

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merger);

		try {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			context = this;
			File newdir = new File(Environment.getExternalStorageDirectory()
					+ "/Braverix/Merged");
			// Creates the output folder on every launch; a folder that already exists is left as
			// it is.
			newdir.mkdirs();

			progressBar = findViewById(R.id.progressbar_Horizontal);
			edt_output = findViewById(R.id.editText1);
			txt_path1 = findViewById(R.id.textView1);
			txt_path2 = findViewById(R.id.textView2);
			txt_path1.setSelected(true);
			txt_path2.setSelected(true);

			file1 = findViewById(R.id.file1);
			file2 = findViewById(R.id.file2);

			start = findViewById(R.id.merge);
			txt_progress = findViewById(R.id.txt_progress);
			lnr_anim = findViewById(R.id.lnr_anim);

			zoomin = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
			zoomout = AnimationUtils.loadAnimation(this, R.anim.zoom_exit);
			left = AnimationUtils.loadAnimation(this, R.anim.zoom_enter);
			right = AnimationUtils.loadAnimation(this, R.anim.zoom_exit);
			lnr_anim.startAnimation(zoomin);

			try {

				Bundle b = getIntent().getExtras();
				int sender = b.getInt("sender");
				String path = b.getString("url");
				String path2 = b.getString("url2");

				// Sender 2 means the pick started from file2, so the picked path goes in the
				// second field and url2 refills the first. For example, sender 2 with url "/a.mp3"
				// and url2 "/b.mp3" shows "/b.mp3" first and "/a.mp3" second. Any other sender
				// fills the fields the other way round. An empty url2 leaves the other field
				// unchanged.
				if (sender == 2) {
					txt_path2.setText(path);
					if (path2.length() > 0)
						txt_path1.setText(path2);
				} else {
					txt_path1.setText(path);
					if (path2.length() > 0)
						txt_path2.setText(path2);
				}
			} catch (Exception e1) {
			}

			try {
				Boolean isSDPresent = android.os.Environment
						.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED);

				// A missing card only produces this warning; the rest of the setup still runs.
				if (isSDPresent == false) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.sdcardnotmounted),
							1000).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			start.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Names made only of spaces count as empty, because each field is trimmed
						// before its length is checked.
						if (txt_path1.getText().toString().trim().length() == 0
								|| txt_path2.getText().toString().trim()
										.length() == 0
								|| edt_output.getText().toString().trim()
										.length() == 0) {

							Toast.makeText(getApplicationContext(),
									"Fields Cannot be empty!!", Toast.LENGTH_LONG).show();

						} else {
							if (!new File(Environment
									.getExternalStorageDirectory()
									+ "/Braverix/Merged/"
									+ edt_output.getText().toString().trim()
									+ ".mp3").exists()) {

								// The task runs only when no file with the trimmed name and .mp3
								// exists in the Merged folder, so an earlier merge is never
								// appended to.
								new BackgroundAsyncTask().execute();

							} else {
								Toast.makeText(
										getApplicationContext(),
										edt_output.getText().toString()
												+ getResources().getString(
														R.string.alreadyexits),
										Toast.LENGTH_LONG).show();

							}
						}
					} catch (Exception j) {
						j.printStackTrace();
					}

				}
			});

			file2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Bundle b;
					try {
						b = new Bundle();
						// The first field's current text travels to the picker as url2, so it is
						// restored when the selection comes back in sender 2; an empty field sends
						// "".
						if (txt_path1.getText().toString().length() > 0)
							b.putString("url2", txt_path1.getText().toString());
						else
							b.putString("url2", "");

						b.putInt("sender", 2);

						Intent i = new Intent(mergeActivity.this,
								BraverixSelectActivity2.class).putExtras(b);
						i.setAction(Intent.ACTION_GET_CONTENT);
						mergeActivity.this.startActivity(i);
					} catch (Exception e) {
					}
				}
			});

			file1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					try {
						Bundle b = new Bundle();

						b.putInt("sender", 1);
						// This mirrors file2's handler with sender 1, so the second field's text
						// survives the trip through the picker.
						if (txt_path2.getText().toString().length() > 0)
							b.putString("url2", txt_path2.getText().toString());
						else
							b.putString("url2", "");

						Intent i = new Intent(mergeActivity.this,
								BraverixSelectActivity2.class).putExtras(b);
						i.setAction(Intent.ACTION_GET_CONTENT);
						mergeActivity.this.startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a finishing instance that is still the stored one clears context, so a newer
		// instance that has already replaced it keeps its reference.
		if (isFinishing() && context == this)
			context = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}

		// Back finishes the screen; false is returned for every key, including back.
		return false;

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.About:
			startActivity(new Intent(mergeActivity.this, aboutpage.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// ///////thread class///////////////
	public class BackgroundAsyncTask extends AsyncTask<Void, Integer, Void> {
		// The output is named once, on the UI thread, so the name checked at start is the one written.
		File output;
		/**
		 * Set by doInBackground when opening, reading or writing throws; onPostExecute checks it
		 * first, before showing any completion.
		 */
		boolean failed;

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (failed) {
					// A missing file or a failed read or write leaves no partial output behind.
					output.delete();
					progressBar.setVisibility(View.GONE);
					txt_progress.setText("Merging Failed!");
					Toast.makeText(getApplicationContext(), "Merging Failed!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The loop body runs at most once: it jumps the count from 98 to 100, posts the
				// final bar update and sets the label.
				while (myProgress < 100) {
					myProgress = 100;
					publishProgress(myProgress);
					txt_progress.setText(myProgress + "%");
				}
				if (myProgress == 100) {
					progressBar.setVisibility(View.GONE);

					alertDialogshow();

					txt_progress.setText(myProgress
							+ "% Merging Completed! ");
					Toast.makeText(getApplicationContext(),
							"100% Merging Completed! ", Toast.LENGTH_SHORT)
							.show();

					// Opens the merged-files list after every merge that completed.
					Intent i = new Intent(getApplicationContext(),
							SDCARD123Activity2.class);
					startActivity(i);

				}
			} catch (Exception j) {
				j.printStackTrace();
			}
		}

		private void alertDialogshow() {
			try {
				final Dialog dialog = new Dialog(mergeActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.alertshow);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				Button ok = dialog.findViewById(R.id.ok);
				Button cancel = dialog.findViewById(R.id.cancel);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						try {
							Intent in = new Intent();
							txt_path1.setText("");
							txt_path2.setText("");
							edt_output.setText("");
							txt_progress.setText("");

							in.setAction(android.content.Intent.ACTION_VIEW);
							in.setDataAndType(Uri.fromFile(output),
									"audio/*");
							startActivity(in);

						} catch (Exception e) {
							// To catch unknown exceptions..
						}

					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							txt_path1.setText("");
							txt_path2.setText("");
							edt_output.setText("");
							txt_progress.setText("");
							dialog.cancel();
						} catch (Exception l) {

						}

					}
				});

				dialog.show();

			} catch (Exception l) {
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			try {
				// The bar takes the posted value, but the label reads myProgress, which the
				// background loop may already have moved past that value. From 98 on, the label
				// adds the quality note.
				progressBar.setProgress(values[0]);
				if (myProgress < 98)
					txt_progress.setText(myProgress + "%");
				else
					txt_progress.setText(myProgress
							+ "% Converting to High quality..");
			} catch (Exception k) {

			}
		}

		@Override
		protected void onPreExecute() {
			try {
				myProgress = 0;
				progressBar.setVisibility(View.VISIBLE);
				path1 = txt_path1.getText().toString();
				path2 = txt_path2.getText().toString();
				File file1 = new File(
						Environment.getExternalStorageDirectory() + path1);
				File file2 = new File(
						Environment.getExternalStorageDirectory() + path2);
				output = new File(Environment.getExternalStorageDirectory()
						+ "/Braverix/Merged/"
						+ edt_output.getText().toString().trim() + ".mp3");
				processtime = Getfilesize(file1, file2);
				processtime = processtime * 5;
			} catch (Exception k) {
				k.printStackTrace();
			}
		}

		/**
		 * Returns the two files' combined size in whole kilobytes, or 0 if either is missing. For
		 * example, 3,500,000 bytes gives 3,500,000 / 1024 = 3417.96, cut to 3417. The megabyte
		 * figure uses integer division, 3417 / 1024 = 3, and is only printed.
		 */
		private long Getfilesize(File fl1, File fl2) {
			double bytes = 0;
			long kilobytes = 0;
			double megabytes = 0;

			try {

				if (fl1.exists() && fl2.exists()) {
					long length = fl1.length() + fl2.length();

					bytes = length;

				} else {
					System.out.println("File does not exists!");
					return 0;
				}
				kilobytes = (long) (bytes / 1024);
				megabytes = kilobytes / 1024;

				System.out.println("bytes : " + bytes);
				System.out.println("kilobytes : " + kilobytes);
				System.out.println("megabytes : " + megabytes);
			} catch (Exception k) {
			}
			return kilobytes;

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The bar counts from 0 to 98 before any copying begins, so the 98% label stays up
				// for the whole copy.
				while (myProgress < 98) {
					myProgress++;
					publishProgress(myProgress);
					SystemClock.sleep(0);
				}
				InputStream in = null, in1 = null;
				OutputStream out = null;
				try {
					in = new FileInputStream(path1);

					// One 1 MiB buffer is reused for both inputs; each chunk is written with its
					// real length len, so a short final read copies no stale bytes.
					byte[] buf = new byte[1024 * 1024];

					// The file is opened in append mode; because the start button skips existing
					// names, the output begins empty and receives path1's bytes and then path2's.
					out = new FileOutputStream(output, true);
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						out.flush();
					}
					in.close();

					in1 = new FileInputStream(path2);

					while ((len = in1.read(buf)) != -1) {
						out.write(buf, 0, len);
						out.flush();
					}
					in1.close();

					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					failed = true;
				} finally {
					if (in != null)
						in.close();
					if (in1 != null)
						in1.close();
					if (out != null)
						out.close();
				}

				return null;
			} catch (Exception k) {
				k.printStackTrace();
				failed = true;
			}
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
