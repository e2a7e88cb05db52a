package com.talritia.worldfootball2014.google;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Runs the game's loop and holds the view it draws on. The view scales the canvas by
 * USoccer.size, so the game draws in its logical resolution, and hands touches to the activity.
 */
public class GameThread extends Thread {
	/**
	 * Static, so requestRepaint on the game thread reaches the current activity's view;
	 * recreateView replaces it.
	 */
	private static View view;

	public GameThread(USoccer activity) {
		recreateView(activity);
		// Started only after the view is set, so the game's first repaint finds a view.
		start();
	}

	// puts a new view on a recreated activity
	public void recreateView(USoccer activity) {
		view = new GameView(activity);
		activity.setContentView(view);
	}

	public void run() {
		USoccer.game.run();
	}

	public static void requestRepaint(myGameCanvas canvas) {
		// postInvalidate, unlike invalidate, may be called off the UI thread.
		if (view != null)
			view.postInvalidate();
	}

	private static class GameView extends View {
		private final USoccer activity;

		GameView(USoccer activity) {
			super(activity);
			this.activity = activity;
		}

		@Override
		protected void onDraw(Canvas c) {
			// the game's Graphics saves states of its own: all are undone here
			int count = c.save();
			// With size 2, a logical x of 100 lands on pixel 200.
			c.scale(USoccer.size, USoccer.size);
			USoccer.game.onDraw(c);
			c.restoreToCount(count);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return activity.onTouchEvent(event);
		}
	}
}
