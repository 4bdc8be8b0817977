/*
 * Shows a fifteen-page picture book, each page a background drawable paired with the narration
 * clip at the same index, in the mode passed as the "read" extra: "autoplay" hides the arrows and
 * turns pages as clips end, "readtome" plays each page's clip when it is turned to, "listen" stays
 * silent. The current page is kept in static value, saved to count in onPause and restored in
 * onResume. A player is created whenever the window gains focus and released through
 * stopMediaPlayer on focus loss, pause and destroy. Stepping past either end resets the page
 * fields and opens BackScreen or MenuScreen.
 */
package com.lanbefen.cleverfoxenglish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;

public class MainScreen extends Activity implements View.OnClickListener {

	private ImageButton _back = null;
	private ImageButton _forward = null;
	private RelativeLayout _imageLayout = null;
	private LinearLayout _llAddLayout = null;
	/**
	 * Index i here pairs with myMusic[i], so both arrays must keep the same length and order.
	 */
	private final int[] IMAGE_ARRAY = { R.drawable.pg1, R.drawable.pg2,
			R.drawable.pg3, R.drawable.pg4, R.drawable.pg5, R.drawable.pg6,
			R.drawable.pg7, R.drawable.pg8, R.drawable.pg9, R.drawable.pg10,
			R.drawable.pg11, R.drawable.pg12, R.drawable.pg13,
			R.drawable.pg14, R.drawable.pg15, };
	private int[] myMusic = { R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4, R.raw.a5,
			R.raw.a6, R.raw.a7, R.raw.a8, R.raw.a9, R.raw.a10, R.raw.a11,
			R.raw.a12, R.raw.a13, R.raw.a14, R.raw.a15 };
	boolean started = false;
	/**
	 * These are static, so they outlive any one instance of the activity, which is why the exit
	 * paths below set them back to 0.
	 */
	private static int index = 0;
	private static int value = 0;
	private static int mCompleted = 0;
	private static int count = 0;
	private MediaPlayer mp = null;
	private String readMode = null;

	GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The analytics sessions opened here are ended in onDestroy.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", 20, this);

		tracker.trackEvent("Clicks", "Button", "High Road", 0);
		tracker.trackPageView(getLocalClassName());
		tracker.trackPageView("/CleverFoxEnglish");
		tracker.trackPageView(null);

		setContentView(R.layout.main);
		// If the activity is started without the extra, readMode is null, and onWindowFocusChanged
		// then shows the page but starts no audio.
		readMode = getIntent().getStringExtra("read");
		_imageLayout = findViewById(R.id.imagelayout);

		_back = findViewById(R.id.back);
		_forward = findViewById(R.id.forward);
		_back.setOnClickListener(this);
		_forward.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, ForceRate.class);
		startActivity(i);
		super.onBackPressed();

	}

	@Override
	protected void onPause() {
		try {
			stopMediaPlayer();
			// count holds the page reached, so that onResume can copy it back into value.
			count = value;
			Log.d("Count: ", String.valueOf(count));
			Log.d("value: ", String.valueOf(value));
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		FlurryAgent.onEndSession(this);

		tracker.stopSession();
		super.onDestroy();
		try {
			stopMediaPlayer();
			value = 0;
			mCompleted = 0;
			count = 0;
			index = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For example, pausing on page index 5 stores count = 5, so the book reopens on that page.
		value = count;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {

			// value selects both the picture and the clip, so the page and its narration match.
			_imageLayout.setBackgroundResource(IMAGE_ARRAY[value]);

			// A new player is created on each focus gain, because the previous one was released in
			// the else branch below when focus was lost.
			mp = MediaPlayer.create(this, myMusic[value]);
			if (readMode != null && readMode.equalsIgnoreCase("autoplay")) {
				_back.setVisibility(View.GONE);
				_forward.setVisibility(View.GONE);

				// Turn to the next page when the current narration ends
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

						// After clip 14 ends, value becomes 15 and takes the else branch to
						// BackScreen instead of indexing past the arrays.
						value++;
						Log.d("Index: ", String.valueOf(index));
						Log.d("Count: ", String.valueOf(count));
						Log.d("mCompleted: ", String.valueOf(mCompleted));
						Log.d("value: ", String.valueOf(value));
						System.out.println("count" + count);
						System.out.println("value" + value);

						if (value <= 14) {

							// reset puts the finished player back into its idle state so it can
							// load the next clip through setDataSource.
							mp.reset();

							_imageLayout
									.setBackgroundResource(IMAGE_ARRAY[value]);

							if (value < myMusic.length) {
								try {
									// The raw clip is handed over as a file descriptor with its
									// offset and length, and the descriptor is closed once the
									// player has taken it.
									AssetFileDescriptor afd=getResources().openRawResourceFd(
											myMusic[value]);
									if(afd!=null){
										mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
										afd.close();
										mp.prepare();
										mp.start();
									}
									
										}

								catch (Exception e) {
								}
							} else {

								mp.release();
							}
						} else {
							try {

								stopMediaPlayer();
								value = 0;
								mCompleted = 0;
								count = 0;
								index = 0;
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(MainScreen.this,
									BackScreen.class);
							startActivity(intent);
							finish();

						}

					}
				});

				// Only the first clip is started here; the completion listener above starts every
				// later one.
				mp.start();
			}

			else if (readMode != null && readMode.equalsIgnoreCase("readtome")) {
				_back.setVisibility(View.VISIBLE);
				_forward.setVisibility(View.VISIBLE);

				// readtome plays the current page's clip once, and the onClick handlers play the
				// clip for each later page.
				mp.start();
			} else if (readMode != null && readMode.equalsIgnoreCase("listen")) {
				_back.setVisibility(View.VISIBLE);
				_forward.setVisibility(View.VISIBLE);

			}
		} else {
			// Losing focus, for example to another activity, stops and frees the player so
			// narration does not keep playing behind it.
			try {
				stopMediaPlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Stops the player if it is playing, then releases it and drops it, so a finished or
	 * never-started player is freed too and a second call does nothing. Failures are rethrown as a
	 * checked Exception, so every caller catches it.
	 */
	public void stopMediaPlayer() throws Exception {

		if (mp != null) {
			try {
				if (mp.isPlaying())
					mp.stop();
				mp.release();
				mp = null;
			} catch (Exception e) {
				throw new Exception(e);
			}
		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back:

			tracker.trackEvent("Clicks", "Button", "clicked", 77);

			System.out.println("Button has pressed");
			// On the first page, Back leaves the book and resets the page fields so the next visit
			// starts at page 0.
			if (value == 0) {
				value = 0;
				try {
					stopMediaPlayer();
					value = 0;
					mCompleted = 0;
					count = 0;
					index = 0;
					Intent intent = new Intent(this, MenuScreen.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (value <= 14 && value >= 1) {

				// Steps back one page and shows it, then in readtome releases the old player and
				// loads the previous page's clip into a new one.
				value--;
				_imageLayout.setBackgroundResource(IMAGE_ARRAY[value]);

				// "listen" changes only the picture; only "readtome" replays narration, and
				// autoplay hides this button.
				if (!readMode.equalsIgnoreCase("listen")) {
					if (readMode.equalsIgnoreCase("readtome")) {

						try {
							stopMediaPlayer();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						AssetFileDescriptor afd=getResources().openRawResourceFd(
								myMusic[value]);
						// A fresh player is created because stopMediaPlayer released the old one;
						// prepare is synchronous, so start can follow at once.
						mp=new MediaPlayer();
						if(afd!=null){
							
							
							try {
								mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
								afd.close();
								mp.prepare();
								mp.start();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
				}

			} else if (value == 15) {

				value--;
				_imageLayout.setBackgroundResource(IMAGE_ARRAY[value]);
				if (!readMode.equalsIgnoreCase("listen")) {
					if (readMode.equalsIgnoreCase("readtome")) {
						
						try {
							stopMediaPlayer();
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						AssetFileDescriptor afd=getResources().openRawResourceFd(
								myMusic[value]);
							mp=new MediaPlayer();
						if(afd!=null){
							
						
							try {
								mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
								afd.close();
								mp.prepare();
								mp.start();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
				}
			}

			break;
		case R.id.forward:
			// The page advances first and is checked afterwards, so from page 14 value becomes 15
			// and the book ends.
			value++;

			if (value <= 14) {

				_imageLayout.setBackgroundResource(IMAGE_ARRAY[value]);

				if (!readMode.equalsIgnoreCase("listen")) {

					if (readMode.equalsIgnoreCase("readtome")) {
						
						try {
							stopMediaPlayer();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						AssetFileDescriptor  afd=getResources().openRawResourceFd(
								myMusic[value]);
						mp=new MediaPlayer();
						if(afd!=null){
								
						
							try {
								mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
								afd.close();
								mp.prepare();
								mp.start();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				}
			} else if (value >= 15) {

				value = 14;
				// Ending the book resets every page field to 0 before opening BackScreen and
				// finishing.
				try {
					stopMediaPlayer();
					value = 0;
					mCompleted = 0;
					count = 0;
					index = 0;
					Intent intent = new Intent(this, BackScreen.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Handling Back here resets the page fields, which onBackPressed alone does not do, so the
		// next visit starts at page 0.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				stopMediaPlayer();
				value = 0;
				mCompleted = 0;
				count = 0;
				index = 0;
				Intent i = new Intent(this, ForceRate.class);
				startActivity(i);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Consumed here, so the key's release does not open ForceRate again through onBackPressed.
			return true;
		}
		// Home gets the same reset and finish, but the key is still passed on to the default
		// handling below.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			try {
				stopMediaPlayer();
				value = 0;
				mCompleted = 0;
				count = 0;
				index = 0;
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

}
