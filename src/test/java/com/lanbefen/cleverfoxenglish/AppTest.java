/*
 * Drives the app end to end under Robolectric. launch takes the launcher intent, follow builds and
 * focuses whatever activity an intent names, and next pops an activity's next started intent,
 * checks its class and follows it. Each test uses the controller of the newest activity to drive
 * lifecycle and focus. The media shadows give every clip one second, so idling the main looper for
 * a second ends a narration. The analytics stubs log their calls, and the tests read those calls
 * back through ShadowLog.
 */
package com.lanbefen.cleverfoxenglish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Runs what the app does from its launcher activity, following each intent it starts. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Set on every launch, and open always relaunches, so this is the newest MenuScreen; the
	 * back-screen test checks that it is still alive beneath the closing page.
	 */
	private MenuScreen menu;
	/**
	 * Controller of the activity most recently started by follow, so lifecycle calls in a test act
	 * on the activity it opened last.
	 */
	private ActivityController<?> controller;

	@Before
	public void setUp() {
		// A fresh process: the book's static position starts at page 1.
		ReflectionHelpers.setStaticField(MainScreen.class, "value", 0);
		ReflectionHelpers.setStaticField(MainScreen.class, "count", 0);
		// Every narration lasts one second; clips opened by descriptor are known by their offset.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// assertPage accepts this offset form or an android.resource URI, so it passes whichever
		// way MainScreen sets its data source.
		DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
	}

	private MenuScreen launch() {
		// The package manager's launcher intent lets the manifest choose the first activity; if
		// that is not a MenuScreen, the assignment in launch fails with a ClassCastException.
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lanbefen.cleverfoxenglish");
		menu = follow(start);
		return menu;
	}

	/** Starts the activity that the intent names, as Android does, and gives it focus. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T follow(Intent intent) {
		try {
			// Only explicit intents can be followed: an intent with no component throws
			// NullPointerException here.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, postCreate, resume and visible; windowFocusChanged(true)
			// then gives focus as a device would, so code that reacts to focus runs.
			ActivityController<T> started = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
			controller = started;
			return started.get();
		} catch (ClassNotFoundException e) {
			// A component class that cannot be loaded becomes a test failure rather than a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	private <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// activity is followed once, and a second call gives null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return follow(intent);
	}

	/**
	 * Clicks a mode on a fresh menu and follows the MainScreen it starts, checking the read extra,
	 * e.g. readtomyself sends "listen".
	 */
	private MainScreen open(int mode, String read) {
		launch().findViewById(mode).performClick();
		MainScreen book = next(menu, MainScreen.class);
		assertEquals(read, book.getIntent().getStringExtra("read"));
		return book;
	}

	private static void turn(MainScreen book, int button, int times) {
		for (int i = 0; i < times; i++) {
			book.findViewById(button).performClick();
		}
	}

	/**
	 * A full press, down then up, reaches the activity whether it handles Back in onKeyDown,
	 * onKeyUp or onBackPressed.
	 */
	private static void pressBackKey(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static ShadowMediaPlayer player(MainScreen book) {
		// Reads the player MainScreen keeps in mp at this moment; tests take it before a turn or a
		// focus change so they can inspect the old player afterwards.
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(book, "mp"));
	}

	/** The page's picture shows, and its narration plays when narrated, or nothing plays. */
	private static void assertPage(MainScreen book, int page, boolean narrated) {
		Resources res = book.getResources();
		// Resource names follow the page number, e.g. page 3 gives drawable pg3 and raw a3; a
		// missing name gives 0 and fails the comparison.
		int picture = res.getIdentifier("pg" + page, "drawable", book.getPackageName());
		int clip = res.getIdentifier("a" + page, "raw", book.getPackageName());
		View layout = book.findViewById(R.id.imagelayout);
		assertEquals("page " + page, picture, shadowOf(layout.getBackground()).getCreatedFromResId());
		ShadowMediaPlayer player = player(book);
		// A silent page must not leave its player started, and a narrated one must have started
		// it.
		assertEquals("page " + page, narrated, player.getState() == ShadowMediaPlayer.State.STARTED);
		if (narrated) {
			DataSource source = player.getDataSource();
			// Either form identifies clip a<page>: a resource URI, or the offset string that the
			// descriptor transform in setUp produces.
			assertTrue("narration of page " + page,
					source.equals(DataSource.toDataSource("android.resource://" + book.getPackageName() + "/" + clip))
							|| source.equals(DataSource.toDataSource("raw@" + res.openRawResourceFd(clip).getStartOffset())));
		}
	}

	@Test
	public void launchOpensTheMenuWithItsThreeModes() {
		MenuScreen menu = launch();
		for (int id : new int[] { R.id.readtome, R.id.readtomyself, R.id.autoplay }) {
			assertTrue(menu.findViewById(id).isShown());
		}
	}

	@Test
	public void readToMeNarratesEachPageItTurnsTo() {
		MainScreen book = open(R.id.readtome, "readtome");
		assertPage(book, 1, true);
		turn(book, R.id.forward, 1);
		assertPage(book, 2, true);
		turn(book, R.id.forward, 1);
		assertPage(book, 3, true);
		turn(book, R.id.back, 1);
		assertPage(book, 2, true);
		// A page whose narration has ended still frees its player when the page turns.
		ShadowMediaPlayer ended = player(book);
		// One second equals the clip's length, so the narration completes before the next turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		turn(book, R.id.forward, 1);
		assertEquals(ShadowMediaPlayer.State.END, ended.getState());
	}

	@Test
	public void readToMyselfTurnsPagesWithoutNarration() {
		MainScreen book = open(R.id.readtomyself, "listen");
		assertEquals(View.VISIBLE, book.findViewById(R.id.forward).getVisibility());
		assertPage(book, 1, false);
		turn(book, R.id.forward, 2);
		assertPage(book, 3, false);
		turn(book, R.id.back, 1);
		assertPage(book, 2, false);
		// The silent player is freed when focus goes, before focus brings a new one.
		ShadowMediaPlayer silent = player(book);
		// Losing and regaining focus must release the old player even though it never played.
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertEquals(ShadowMediaPlayer.State.END, silent.getState());
	}

	@Test
	public void autoplayTurnsEachPageWhenItsNarrationEndsAndClosesOnBackScreen() {
		MainScreen book = open(R.id.autoplay, "autoplay");
		// With both buttons gone, only the end of a narration can turn the page.
		assertEquals(View.GONE, book.findViewById(R.id.back).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.forward).getVisibility());
		ShadowMediaPlayer narration = player(book);
		// Fifteen one-second idles end fifteen narrations; after the last one the book finishes
		// instead of turning.
		for (int page = 1; page <= 15; page++) {
			assertPage(book, page, true);
			assertFalse(book.isFinishing());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		assertTrue(book.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, narration.getState());
		next(book, BackScreen.class);
		// Reopening after the book finishes starts again at page 1.
		assertPage(open(R.id.autoplay, "autoplay"), 1, true);
	}

	@Test
	public void leavingTheBookEitherWayOpensItAtPageOneNextTime() {
		MainScreen book = open(R.id.readtome, "readtome");
		// Back on page 1 leaves the book for the menu.
		turn(book, R.id.back, 1);
		assertTrue(book.isFinishing());
		next(book, MenuScreen.class);

		book = open(R.id.readtomyself, "listen");
		// Fourteen forward clicks from page 1 reach page 15; one more opens BackScreen.
		turn(book, R.id.forward, 14);
		assertPage(book, 15, false);
		turn(book, R.id.forward, 1);
		assertTrue(book.isFinishing());
		next(book, BackScreen.class);
		assertPage(open(R.id.readtome, "readtome"), 1, true);
	}

	@Test
	public void backKeyStopsTheNarrationAndOpensForceRateOnce() {
		MainScreen book = open(R.id.readtome, "readtome");
		turn(book, R.id.forward, 2);
		ShadowMediaPlayer narration = player(book);
		pressBackKey(book);
		assertNotEquals(ShadowMediaPlayer.State.STARTED, narration.getState());
		assertTrue(book.isFinishing());
		next(book, ForceRate.class);
		// A null here proves the back key started only ForceRate.
		assertNull(shadowOf(book).getNextStartedActivity());
		assertPage(open(R.id.readtome, "readtome"), 1, true);
	}

	@Test
	public void pausedAndResumedBookKeepsItsPage() {
		MainScreen book = open(R.id.readtome, "readtome");
		turn(book, R.id.forward, 2);
		ShadowMediaPlayer narration = player(book);
		// As on a device, a released player throws when it is used again.
		narration.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Mirrors leaving on a device: focus goes first, then pause and stop.
		controller.windowFocusChanged(false).pause().stop();
		assertNotEquals(ShadowMediaPlayer.State.STARTED, narration.getState());
		// The static position survives the restart, so the book comes back on page 3 with
		// narration playing.
		controller.restart().start().resume().windowFocusChanged(true);
		assertPage(book, 3, true);
	}

	@Test
	public void bookReportsSessionsPageViewsAndBackClicks() {
		MainScreen book = open(R.id.readtome, "readtome");
		turn(book, R.id.forward, 1);
		turn(book, R.id.back, 1);
		// Ending the lifecycle makes the book close its analytics sessions.
		controller.pause().stop().destroy();
		String flurry = logs("FlurryAgent");
		assertTrue(flurry, flurry.contains("onStartSession key=YOUR_FLURRY_API_KEY"));
		assertTrue(flurry, flurry.contains("onEndSession"));
		String google = logs("GoogleAnalyticsTracker");
		// These substrings match the stub's log formats: trackEvent prints
		// category/action/label/value, and trackPageView prints page=, so page=null means a null
		// page name was tracked.
		for (String call : new String[] { "startNewSession account=UA-XXXXXXXX-X", "page=MainScreen",
				"page=/CleverFoxEnglish", "page=null", "Clicks/Button/clicked/77", "stopSession" }) {
			assertTrue(call + " in " + google, google.contains(call));
		}
	}

	/**
	 * Joins every message logged under the tag, one per line, so contains can match any single
	 * call.
	 */
	private static String logs(String tag) {
		StringBuilder all = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			all.append(item.msg).append('\n');
		}
		return all.toString();
	}

	/**
	 * The hardware back key on page 1 opens ForceRate, whereas the on-screen back button there
	 * opens the menu.
	 */
	private ForceRate rating() {
		MainScreen book = open(R.id.readtome, "readtome");
		pressBackKey(book);
		return next(book, ForceRate.class);
	}

	@Test
	public void ratingLinksOpenTheirPagesInWebPage() {
		ForceRate rate = rating();
		rate.findViewById(R.id.facebooklike).performClick();
		assertLoads(next(rate, WebPage.class), "http://www.facebook.com/examplepage");
		rate.findViewById(R.id.twitter).performClick();
		assertLoads(next(rate, WebPage.class), "http://www.twitter.com/examplepage");
	}

	private static void assertLoads(WebPage page, String url) {
		assertEquals(url, page.getIntent().getStringExtra("openUrl"));
		// WebPage's content view is the WebView it builds, so it is the first child of the content
		// frame.
		ViewGroup content = page.findViewById(android.R.id.content);
		assertEquals(url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void ratingExitOpensTheMenuAndCloses() {
		ForceRate rate = rating();
		rate.findViewById(R.id.exit).performClick();
		assertTrue(rate.isFinishing());
		next(rate, MenuScreen.class);
	}

	@Test
	public void backScreenShowsTheClosingPageAndBackReturnsToTheMenu() {
		MainScreen book = open(R.id.readtome, "readtome");
		// Fifteen clicks pass page 15 and open BackScreen.
		turn(book, R.id.forward, 15);
		BackScreen end = next(book, BackScreen.class);
		ImageView cover = (ImageView) ((ViewGroup) end.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.backcover, shadowOf(cover.getDrawable()).getCreatedFromResId());
		// Back finishes the closing page while the menu launched beneath it stays open.
		end.onBackPressed();
		assertTrue(end.isFinishing());
		assertFalse(menu.isFinishing());
	}
}
