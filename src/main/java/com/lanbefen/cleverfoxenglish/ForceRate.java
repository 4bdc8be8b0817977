/*
 * Shows a screen with three image buttons. Two of them open a social page inside the WebPage
 * activity by passing its address in the "openUrl" extra. The third returns to MenuScreen and
 * closes this screen.
 */
package com.lanbefen.cleverfoxenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class ForceRate extends Activity implements View.OnClickListener {

	ImageView fb, twitter, exit;
	private Intent intent = null;
	private Intent intentApp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.force);

		fb = findViewById(R.id.facebooklike);
		twitter = findViewById(R.id.twitter);
		exit = findViewById(R.id.exit);
		fb.setOnClickListener(this);
		twitter.setOnClickListener(this);
		exit.setOnClickListener(this);
		// Both social buttons reuse this one Intent, and each click overwrites the same "openUrl"
		// extra before starting it.
		intent = new Intent(this, WebPage.class);
		intentApp = new Intent(Intent.ACTION_VIEW);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.facebooklike:
			intent.putExtra("openUrl", "http://www.facebook.com/examplepage");
			startActivity(intent);
			break;

		case R.id.twitter:
			intent.putExtra("openUrl", "http://www.twitter.com/examplepage");
			startActivity(intent);
			break;

		case R.id.exit:
			Intent i = new Intent(this, MenuScreen.class);
			startActivity(i);
			finish();
			break;
		default:
			break;
		}

	}

}
