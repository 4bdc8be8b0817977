/*
 * Shows the backscreen layout with no handlers of its own, so the default Back behaviour simply
 * finishes it.
 */
package com.lanbefen.cleverfoxenglish;

import android.app.Activity;
import android.os.Bundle;

/**
 * The book's closing page, opened by MainScreen after page 15. Back returns to the menu beneath it.
 */
public class BackScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backscreen);
	}

}
