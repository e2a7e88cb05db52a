/*
 * Robolectric tests that drive the game from its main menu through the Host helper. Each test
 * calls start(), which makes a Host, keeps it in the host field and brings it to the main menu;
 * the helpers below then act on that field. Input arrives as key presses or as taps at the centre
 * of a touch button, found by reflection in the static list the menus register. menu() and
 * host.until() poll frame by frame up to a limit, so a screen change can take several frames.
 * Static counters such as Chartboost.interstitialsShown and Session.posts persist between tests,
 * so they are read as a baseline before the action and compared after it.
 */
package com.talritia.worldfootball2014.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.facebook.Session;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The menus from the start: moving and choosing, the rating request and the interstitial,
 * options, instructions, exit, sharing, and the activity's life.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp")
public class MenuTest {
	/**
	 * Set by start(); tap(), menu() and drag() all act on this host, so start() must run before
	 * any of them.
	 */
	private Host host;

	/**
	 * Each call replaces the previous host, so a test holds one game unless it builds a second
	 * Host itself.
	 */
	private Host start() {
		host = new Host();
		host.toMainMenu();
		return host;
	}

	// the touch area the menu registered for an action and row
	@SuppressWarnings("unchecked")
	private int[] button(int action, int row) {
		try {
			// touch is a static field, so f.get(null) reads it with no instance.
			Field f = Game.class.getDeclaredField("touch");
			f.setAccessible(true);
			// The first registered button with the action wins; a negative row matches any status,
			// which is how the soft keys (-999, -998) are found.
			for (TouchButtons b : (Vector<TouchButtons>) f.get(null))
				if (b.getTouchButtonsAction() == action && (row < 0 || b.getStatus() == row))
					return b.getTouchButtonRect();
		} catch (ReflectiveOperationException e) {
			// A failed reflective lookup becomes a test failure rather than a checked exception.
			throw new AssertionError(e);
		}
		// Reached when no registered button matches, so a missing button fails the test right
		// away.
		throw new AssertionError("no button " + action + " " + row);
	}

	/**
	 * Touches the centre of the rectangle {x, y, width, height}; for example {100, 40, 80, 20} is
	 * touched at (140, 50).
	 */
	private void tap(int action, int row) {
		int[] r = button(action, row);
		host.touch(r[0] + r[2] / 2, r[1] + r[3] / 2);
		// Three frames give the game time to act on the touch before the test checks the result.
		host.frames(3);
	}

	/**
	 * False if curMenu has not become m within 60 frames; the callers assert on it.
	 */
	private boolean menu(int m) {
		return host.until(() -> host.game().curMenu == m, 60);
	}

	@Test
	public void mainMenuMovesChoosesAndKeepsItsSoftKeys() {
		Game game = start().game();
		assertEquals(myGameCanvas.mMAIN, game.curMenu);
		assertEquals(1, (int) host.get("curChoice"));
		// with no cup saved, Continue cup is skipped both ways
		host.key(myGameCanvas.K_DOWN);
		assertEquals(3, (int) host.get("curChoice"));
		host.key(myGameCanvas.K_UP);
		assertEquals(1, (int) host.get("curChoice"));
		host.key(myGameCanvas.K_UP);
		// From the first row, up wraps round to the last row, 5.
		assertEquals(5, (int) host.get("curChoice"));
		// a touch outside every button changes nothing
		host.touch(2, 2);
		host.frames(3);
		assertEquals(myGameCanvas.mMAIN, game.curMenu);
		assertEquals(5, (int) host.get("curChoice"));
		// the Friendly match row by touch, Back by the right soft key, Options by the left one
		tap(0, 3);
		assertTrue(menu(myGameCanvas.mCHOOSE_TEAM));
		tap(-999, -1);
		assertTrue(menu(myGameCanvas.mMAIN));
		host.key(myGameCanvas.K_UP);
		host.key(myGameCanvas.K_UP);
		// Two steps up from 5 reach row 4, which the left soft key then opens as the instructions.
		assertEquals(4, (int) host.get("curChoice"));
		tap(-998, -1);
		assertTrue(menu(myGameCanvas.mINSTRUCTIONS));
	}

	@Test
	public void mainMenuAsksForARatingOnceThenShowsTheInterstitial() {
		// Baseline, since the static counter keeps the count from earlier tests.
		int shown = Chartboost.interstitialsShown;
		start();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.activity().getString(R.string.rate), shadowOf(rate).getMessage().toString());
		assertEquals(shown, Chartboost.interstitialsShown);
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.frame();
		Intent store = shadowOf(host.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.talritia.worldfootball2014.google", store.getDataString());
		// back from the options: no second request, the interstitial instead
		tap(0, 5);
		assertTrue(menu(myGameCanvas.mOPTIONS));
		tap(-999, -1);
		assertTrue(menu(myGameCanvas.mMAIN));
		host.frames(2);
		assertEquals(shown + 1, Chartboost.interstitialsShown);
		// The same dialog object still being the latest proves that no second rating request was
		// made.
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void optionsSwitchSoundMatchLengthAndCredits() {
		Game game = start().game();
		tap(0, 5);
		assertTrue(menu(myGameCanvas.mOPTIONS));
		assertTrue(game.player.isPlaying());
		tap(13, 1);
		assertFalse(xEngine.sound);
		// Turning sound off drops the music player as well as clearing the flag.
		assertNull(game.player);
		tap(13, 1);
		assertTrue(xEngine.sound);
		// The player comes back some time after the tap, so the test polls for up to 20 frames.
		assertTrue(host.until(() -> game.player != null && game.player.isPlaying(), 20));
		tap(13, 2);
		assertFalse(xEngine.time);
		tap(0, 4);
		assertTrue(menu(myGameCanvas.mCREDITS));
		tap(-999, -1);
		assertTrue(menu(myGameCanvas.mOPTIONS));
		// the long match starts at the next kick-off
		tap(-999, -1);
		assertTrue(menu(myGameCanvas.mMAIN));
		tap(0, 3);
		assertTrue(menu(myGameCanvas.mCHOOSE_TEAM));
		tap(-998, -1);
		assertTrue(menu(myGameCanvas.mCHOOSE_OPP));
		tap(-998, -1);
		// The long length is checked only once a match has reached kick-off.
		assertTrue(host.until(() -> game.g_iGameState >= myGameCanvas.GS_GAME_START, 60));
		assertEquals(300000, (int) host.get("m_iGameMaxTime"));
	}

	@Test
	public void languageGoesRoundAllSixAndIsKeptForTheNextStart() {
		Game game = start().game();
		tap(0, 5);
		assertTrue(menu(myGameCanvas.mOPTIONS));
		host.key(myGameCanvas.K_DOWN);
		host.key(myGameCanvas.K_DOWN);
		assertEquals(3, (int) host.get("curChoice"));
		String[] options = { "Options", "Options", "Optionen", "Opzioni", "Opciones", "Opções" };
		for (int lang = 1; lang <= 6; lang++) {
			host.key(myGameCanvas.K_RIGHT);
			// The index goes round modulo 6: the sixth press gives 6 % 6 = 0, the first language
			// again.
			assertEquals(lang % 6, game.curLang);
			assertEquals(options[lang % 6], game.stringBank[6]);
		}
		// After a full circle the team names are back in the first language.
		assertEquals("Germany", game.m_aszTeamName[2]);
		// left from the first wraps to the last
		host.key(myGameCanvas.K_LEFT);
		assertEquals(5, game.curLang);
		assertEquals("Alemanha", game.m_aszTeamName[2]);
		// The chosen language is kept in the last of the record's 351 bytes, index 350.
		assertEquals(5, xEngine.record[350]);
		// A fresh Host reads the saved language, so the second game starts in language 5.
		Game second = new Host().game();
		assertNotSame(game, second);
		assertEquals(5, second.curLang);
		assertEquals("Opções", second.stringBank[6]);
	}

	@Test
	public void instructionsScrollWithinTheirBoundsAndAKeyReturns() {
		Game game = start().game();
		tap(0, 4);
		assertTrue(menu(myGameCanvas.mINSTRUCTIONS));
		host.frames(2);
		// The first line sits two font heights plus 10 px down; with a font height of 12 that is
		// 34.
		int top = game.fontHeight * 2 + 10;
		assertEquals(top, (int) host.get("scrollMenuY"));
		drag(300, 100);
		// Dragging 200 px up overshoots, so the scroll stops at the bottom bound, height minus
		// maxMenuY.
		int bottom = game.getHeight() - (int) host.get("maxMenuY");
		assertTrue(bottom < top);
		assertEquals(bottom, (int) host.get("scrollMenuY"));
		drag(100, 150);
		// A 50 px drag down from the bottom bound moves the text by exactly 50.
		assertEquals(bottom + 50, (int) host.get("scrollMenuY"));
		// A 300 px drag down overshoots and stops at the top bound.
		drag(50, 350);
		assertEquals(top, (int) host.get("scrollMenuY"));
		host.key(myGameCanvas.K_FIRE);
		assertTrue(menu(myGameCanvas.mMAIN));
	}

	/**
	 * Down, move and up at x 320, 10 ms apart, then one frame so the game applies the drag.
	 */
	private void drag(int fromY, int toY) {
		long t = android.os.SystemClock.uptimeMillis();
		host.activity().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 320, fromY, 0));
		host.activity().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 320, toY, 0));
		host.activity().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 320, toY, 0));
		host.frame();
	}

	@Test
	public void exitAsksThenNoReturnsAndYesSavesAndQuits() throws Exception {
		Game game = start().game();
		tap(-999, -1);
		assertTrue(menu(myGameCanvas.mEXIT));
		tap(-999, -1);
		assertTrue(menu(myGameCanvas.mMAIN));
		tap(-999, -1);
		assertTrue(menu(myGameCanvas.mEXIT));
		// Cleared so that the record read at the end can only be the one written on exit.
		xEngine.record = null;
		int[] status = { -1 };
		// Turns System.exit into a SecurityException and records its code; the empty
		// checkPermission lets every other check pass.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			tap(-998, -1);
			// Exit code 0 must be reached within 40 frames of the Yes tap.
			assertTrue(host.until(() -> status[0] == 0, 40));
		} finally {
			// the game thread would try again: it ends before the test's JVM may exit again
			Host.stopGame();
			System.setSecurityManager(null);
		}
		assertNull(USoccer.midlet);
		assertTrue(game.actors.isEmpty());
		// The activity is put back before the record store is opened to read the saved record.
		USoccer.midlet = host.activity();
		// Quitting writes the full 351-byte record.
		assertEquals(351, RecordStore.openRecordStore("laker", false).getRecord(0).length);
	}

	@Test
	public void shareIconsPostAndSendWithoutFiringARow() {
		Game game = start().game();
		// Baseline, since the static post list keeps earlier posts.
		int posts = Session.posts.size();
		host.touch(game.FBX + game.FBW / 2, game.FBY + game.FBH / 2);
		host.frames(3);
		assertEquals(posts + 1, Session.posts.size());
		String link = "https://play.google.com/store/apps/details?id=com.talritia.worldfootball2014.google";
		String[] post = Session.posts.get(posts);
		assertEquals(host.activity().getString(R.string.iamPlaying), post[0]);
		assertEquals(link, post[1]);
		host.touch(game.INX + game.INW / 2, game.INY + game.INH / 2);
		host.frames(3);
		Intent chooser = shadowOf(host.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(host.activity().getString(R.string.share).replace("$$APP_LINK$$", link), send.getStringExtra(Intent.EXTRA_TEXT));
		// The menu and the current row are unchanged, so the icon touches did not also fire a menu
		// row.
		assertEquals(myGameCanvas.mMAIN, game.curMenu);
		assertEquals(1, (int) host.get("curChoice"));
	}

	@Test
	public void pauseStopsTheMusicResumePlaysItAndARecreatedActivityDrawsTheSameGame() {
		Game game = start().game();
		host.controller.pause();
		assertTrue(game.paused);
		assertNull(game.player);
		host.controller.resume();
		assertFalse(game.paused);
		assertTrue(game.player.isPlaying());
		// a new tune releases the one before
		MediaPlayer music = game.player;
		// Starting a new tune must release the player that was playing before.
		game.melody(R.raw.logo, 1);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		USoccer first = host.activity();
		host.controller.recreate();
		assertNotSame(first, host.activity());
		// The game object outlives the activity, so recreation keeps its state.
		assertSame(game, USoccer.game);
		host.frames(2);
		// the title banner of the main menu, drawn on the new activity's view
		assertEquals(android.graphics.Color.rgb(200, 160, 40), host.screen.getPixel(320, 30));
		// dialogs and sharing go through the live activity, not the destroyed one
		assertSame(host.activity(), USoccer.midlet);
		assertFalse(USoccer.midlet.isDestroyed());
	}

	@Test
	public void activityCallsWorkAsWritten() {
		USoccer a = new Host().activity();
		// A key missing from the preferences gives null.
		assertNull(a.getAppProperty("level"));
		a.getPreferences(Context.MODE_PRIVATE).edit().putString("level", "3").commit();
		assertEquals("3", a.getAppProperty("level"));
		assertEquals("1.0", a.getVersionName());
		assertTrue(a.vibrate(200));
		Vibrator v = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(200, shadowOf(v).getMilliseconds());
		a.showErrorDialog("No data");
		// Runs queued main-thread work so the dialog is showing before it is looked up.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No data", shadowOf(error).getMessage().toString());
	}
}
