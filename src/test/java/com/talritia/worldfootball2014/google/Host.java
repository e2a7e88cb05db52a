package com.talritia.worldfootball2014.google;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a run under Robolectric: sound info for the media player, and the display,
 * which draws the window about 20 times a second, as a device's screen refresh would.
 */
class Host {
	static final int FRAME = 100;

	ActivityController<USoccer> controller;
	Bitmap screen;

	Host() {
		// the game's statics outlive an activity, as in a process that starts it again
		stopGame();
		USoccer.midlet = null;
		USoccer.game = null;
		USoccer.gameThread = null;
		USoccer.HIGH = USoccer.MEDIUM = USoccer.LOW = false;
		USoccer.size = 1;
		xEngine.record = null;
		xEngine.sound = xEngine.time = true;
		xEngine.attractmode = false;
		// Every sound reports a length of 1000 ms and prepares with no delay. Without media info,
		// the shadow media player fails to set its data source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(USoccer.class).setup();
	}

	// the game loop never ends: it is stopped while it sleeps, since stopping it while it posts to
	// the main looper would leave the looper's queue broken
	@SuppressWarnings("deprecation")
	static void stopGame() {
		Thread old = USoccer.gameThread;
		// The wait for the thread to sleep is at most 5 s; after that it is stopped wherever it
		// is.
		long end = System.currentTimeMillis() + 5000;
		while (old != null && old.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end)
			Thread.yield();
		if (old != null) {
			old.stop();
			try {
				// The join makes sure the old thread has ended before the statics are reset.
				old.join();
			} catch (InterruptedException e) {
			}
		}
	}

	USoccer activity() {
		return controller.get();
	}

	Game game() {
		return USoccer.game;
	}

	// one frame: the main looper runs, the window draws, and the game thread gets its turn
	void frame() {
		// Runs the main looper 100 ms ahead, so posted work runs, such as runOnUiThread tasks and
		// invalidations.
		ShadowLooper.idleMainLooper(FRAME, TimeUnit.MILLISECONDS);
		View v = activity().getWindow().getDecorView();
		// The bitmap is made again only when the window's size changes.
		if (screen == null || screen.getWidth() != v.getWidth() || screen.getHeight() != v.getHeight())
			screen = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the decor view runs GameView.onDraw, so the game's frame lands in screen.
		v.draw(new Canvas(screen));
		try {
			// The game thread runs in real time, so this sleep gives it its turn.
			Thread.sleep(50);
		} catch (InterruptedException e) {
		}
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	// runs frames until the condition holds; false when it never did
	boolean until(BooleanSupplier condition, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			if (condition.getAsBoolean())
				return true;
			frame();
		}
		// The condition is checked once more after the last frame.
		return condition.getAsBoolean();
	}

	// moves the game's clock on past the pre-logo and logo, and waits for the main menu
	void toMainMenu() {
		until(() -> {
			set("Globaltime", (Long) get("Globaltime") - 5000);
			return game().curMenu == myGameCanvas.mMAIN;
		}, 100);
		frame();
	}

	Object get(String field) {
		try {
			// Only fields declared in Game itself can be read or set this way; any other name
			// fails the test.
			Field f = Game.class.getDeclaredField(field);
			f.setAccessible(true);
			return f.get(game());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void set(String field, Object value) {
		try {
			Field f = Game.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(game(), value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// a key press and release, then a frame once the game thread has taken it
	void key(int code) {
		game().keyPressed(code);
		game().keyReleased(code);
		taken();
	}

	// waits, without drawing, until the game thread has handled the last key: gPaint clears
	// firstTouch after its frame, so a frame drawn while the game thread changes menus could
	// leave the old menu's touch areas in place; StartGame clears the key before its handler is
	// done, hence the time after
	void taken() {
		try {
			// At most 200 x 20 ms, 4 s, for the game thread to clear the key.
			for (int i = 0; i < 200 && (Integer) get("keyPressed") != 0; i++)
				Thread.sleep(20);
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
		frame();
	}

	void touch(int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart.
		activity().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		taken();
	}

	void save(File f) throws IOException {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
