/*
 * Menu with three buttons, each starting MainScreen with a different "read" extra ("listen",
 * "readtome" or "autoplay") that selects how the book plays; the menu stays open underneath.
 */
package com.lanbefen.cleverfoxenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

public class MenuScreen extends Activity implements View.OnClickListener {
	private ImageButton readtome = null;
	private ImageButton readtomyself = null;
	private ImageButton autoplay = null;
	private boolean isActivityFinished = false;
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menuscreen);

        readtome = findViewById(R.id.readtome);
		readtome.setOnClickListener(this);
		readtomyself = findViewById(R.id.readtomyself);
		readtomyself.setOnClickListener(this);
		autoplay = findViewById(R.id.autoplay);
		autoplay.setOnClickListener(this);

    }
	@Override
	public void onClick(View v) {
		// The intent is built before the switch, so any other view id still starts MainScreen, but
		// with no "read" extra.
		Intent intent = new Intent(this, MainScreen.class);
		switch (v.getId()) {
		case R.id.readtomyself:

			intent.putExtra("read", "listen");

			break;
		case R.id.readtome:

			intent.putExtra("read", "readtome");

			break;
		case R.id.autoplay:

			intent.putExtra("read", "autoplay");
			break;
		default:
			break;
		}
		startActivity(intent);

	}
	  protected void onDestroy() {
	        super.onDestroy();
	        
	    }
	public void finish() {
		// This records that finish was called before handing off to Activity.finish.
		isActivityFinished = true;
		super.finish();
	}
	@Override
	protected void onPause()
	{
	    super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back and Home both finish the menu, and the key is then still passed on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			

			finish();

		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}
