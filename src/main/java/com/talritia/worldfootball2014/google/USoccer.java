/*
 * Hosts the game as a fullscreen landscape Android activity and bridges touch input and platform
 * services to the static Game and GameThread. onCreate derives an integer divisor `size` so the
 * logical long side is at most 640, sets a quality tier from the resulting width, and builds Game
 * and GameThread once per process, rebinding them when the activity is recreated. onTouchEvent
 * divides raw coordinates by `size` and stores them per pointer in two Finger slots. During
 * unpaused play it then turns them into joystick and button state on Game; otherwise it forwards
 * them as pointer callbacks.
 */
package com.talritia.worldfootball2014.google;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class USoccer extends AzaActivity {

	public static USoccer midlet;
	/**
	 * Set in onCreate from the logical width; the HIGH flag also picks 32 px tiles instead of 16
	 * px in xEngine.initMap.
	 */
	public static boolean HIGH = false, MEDIUM = false, LOW = false;
	public static int trueScreenWidth = 0; // set to the scaled screen width in onCreate
	public static int trueScreenHeight = 0; // set to the scaled screen height in onCreate
	/**
	 * Integer divisor shared by screen size and touch coordinates; it stays 1 unless the display's
	 * long side exceeds 640.
	 */
	static int size = 1;
	final int MAX_POINT_CNT = 2;
	/**
	 * Indexed by pointer id, so only ids 0 and 1 are tracked; both slots are filled in onCreate
	 * before any touch arrives.
	 */
	public Finger[] fingers = new Finger[MAX_POINT_CNT];
	static final int TEMPORARY_ERROR_FIXER = 1, TEMPORARY_ERROR_FIXER_2 = 7829367, TEMPORARY_DEFAULT_COLOR = 11184810;

	public USoccer() {

	}

	/**
	 * Empties the actor list and stops the game before dropping the static activity and ending the
	 * process.
	 */
	public void exitApplication() {
		game.actors.removeAllElements();
		game.forceStop();
		midlet = null;
		System.exit(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// game is static and is null until the first onCreate builds it.
		if (game != null) {
			game.hideNotify();
		}
	}

	protected void onResume() {
		super.onResume();
		if (game != null) {
			game.showNotify();
		}

	}

	/**
	 * Positions are refreshed for every tracked pointer first. Only then is the action applied to
	 * the pointer that caused it, so a press, release or move always reads up-to-date coordinates.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// update the positions of the first two tracked pointers
		for (int i = 0; i < event.getPointerCount(); ++i) {
			if( i <  MAX_POINT_CNT ) { 
				 
				int ev_x = (int) event.getX(i);
				int ev_y = (int) event.getY(i);
				// Maps raw pixels into logical space, e.g. raw x 1000 with size 2 gives 500.
				ev_x = ev_x / size;
				ev_y = ev_y / size;
			    
				int pointerId =  event.getPointerId(i);
			    // Ids of 2 and above would index past the two Finger slots.
			    if( pointerId < MAX_POINT_CNT )
			    {
			        int action = event.getAction() & MotionEvent.ACTION_MASK;
					
					System.out.println("AZA " + 
							action + " " + i + " " + pointerId + " "  + ev_x + " " + ev_y + " " + 
							game.g_iGameState
							+ " " + 1 + " " + game.ControllerBusy + " " + game.ControllerId + " " );

					fingers[pointerId].posx = ev_x;
					fingers[pointerId].posy = ev_y; 
			    }
			}
		}
		
		int action = event.getAction();
		int maskedAction = ( action  & MotionEvent.ACTION_MASK );
		// For POINTER_DOWN/UP this is the index of the pointer that changed; for ACTION_DOWN,
		// ACTION_UP and MOVE the bits are zero, giving index 0.
		int index = ( ( action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT );
		int pointerId =  event.getPointerId(index);
		if( pointerId < MAX_POINT_CNT )
	    {	
			fingers[pointerId].state = maskedAction;
		
			// While playing and not paused, touches drive the virtual stick and buttons; in any
			// other state they become plain pointer callbacks.
			if (game.g_iGameState >= Game.GS_GAME_START && !game.paused ) {
			
				switch ( maskedAction ) {
			
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN: {
			
						// The left zone is the stick base width plus half the knob, e.g. base 100
						// and knob 40 give 120. A touch left of it claims the stick only if no
						// other finger holds it.
						int straightXLimit = game.joy_base.getWidth()
								+ (game.joy_cloche.getWidth() / 2);
						int buttonSize = (game.button_press_red.getWidth());
						// Half the red button width is the half-extent of every square hit box,
						// e.g. width 60 gives centre ±30 inclusive.
						buttonSize = buttonSize/2;
			
						if (fingers[pointerId].posx < straightXLimit
								&& game.ControllerBusy == false) {
							game.ControllerBusy = true;
							game.ControllerId = pointerId;
							game.ControllerStick[0] = fingers[pointerId].posx;
							game.ControllerStick[1] = fingers[pointerId].posy;
						} else {
							// A touch inside the pause row's vertical band is checked only against
							// pause, never against fire, pass or run.
							if( fingers[pointerId].posy >= (game.PauseY - buttonSize) &&
								fingers[pointerId].posy <= (game.PauseY + buttonSize) ) {
								if ( fingers[pointerId].posx >= (game.PauseX - buttonSize) &&
									 fingers[pointerId].posx <= (game.PauseX + buttonSize) )
								{
									game.keyPressed(-999);
									game.keyReleased(-999);
								}
							}
							else if (game.ButtonFire == false && game.ButtonPass == false
								 && game.ButtonRun == false ) {
								// The pointer becomes the button finger before the hit tests, even
								// if it then misses every box; fire and pass share one row.
								game.ButtonId = pointerId;
								if( fingers[pointerId].posy >= (game.ButtonFirePassPosY - buttonSize) &&
									fingers[pointerId].posy <= (game.ButtonFirePassPosY + buttonSize) ) {
									if ( fingers[pointerId].posx >= (game.FirePosX - buttonSize) &&
										 fingers[pointerId].posx <= (game.FirePosX + buttonSize) )
										game.ButtonFire = true;
									if ( fingers[pointerId].posx >= (game.PassPosX - buttonSize) &&
										 fingers[pointerId].posx <= (game.PassPosX + buttonSize) )
										game.ButtonPass = true;
			
								}
								else if( fingers[pointerId].posy >= (game.ButtonRunPosY - buttonSize) &&
										 fingers[pointerId].posy <= (game.ButtonRunPosY + buttonSize) ) {
									if ( fingers[pointerId].posx >= (game.RunPosX - buttonSize) &&
										 fingers[pointerId].posx <= (game.RunPosX + buttonSize) )
									game.ButtonRun = true;
			
								}
							}
						}
						break;
					}
					// Buttons act on release, not on press: lifting the button finger sends each
					// held button's key code as a press and release, then clears it.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP: {
						// Releasing the stick finger resets the stick to its idle sentinels, -1
						// for ids and coordinates and -99 for PointerX.
						if (game.ControllerId == pointerId) {
							game.ControllerBusy = false;
							game.ControllerId = -1;
							game.ReleaseController();
							game.OldDir = -1;
							game.PointerX = -99;
							game.ControllerStick[0] = -1;

							game.ControllerStick[1] = -1;
						} else if (game.ButtonId == pointerId) {
							game.ButtonId = -1;
							if (game.ButtonFire == true) {
								game.ButtonFire = false;
								game.keyPressed(18);
								game.keyReleased(18);
							}
							if (game.ButtonPass == true) {
								game.keyPressed(12);
								game.keyReleased(12);
								game.ButtonPass = false;
							}
							if( game.ButtonRun == true )
							{
								game.ButtonRun = false;
								game.keyPressed(-6);
								game.keyReleased(-6);
							}
						}
						break;
					}
					// Moves and other actions make the stick follow the stick finger's latest
					// position, whichever pointer actually moved.
					default: {
						if (game.ControllerId != -1) {
							game.ControllerStick[0] = fingers[game.ControllerId].posx;
							game.ControllerStick[1] = fingers[game.ControllerId].posy;
						}
					}
			
				}
			} else {
				switch ( maskedAction ) {
			
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_POINTER_DOWN:
						// Menus receive logical coordinates from the finger slot of the acting
						// pointer.
						game.pointerPressed(fingers[pointerId].posx,
								fingers[pointerId].posy);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						game.pointerReleased(fingers[pointerId].posx,
								fingers[pointerId].posy);
						break;
					case MotionEvent.ACTION_MOVE:
						game.pointerDragged(fingers[pointerId].posx,
								fingers[pointerId].posy);
						break;
				}
			}
	    }

		// Returning true marks every event as consumed.
		return true;

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature fails once content has been added, so window setup comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		fingers[0] = new Finger();
		fingers[1] = new Finger();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Display display = getWindowManager().getDefaultDisplay();

		// These use the current `size`; the block below replaces them when the long side exceeds
		// 640.
		trueScreenWidth = display.getWidth() / size;
		trueScreenHeight = display.getHeight() / size;
		// scale down wide screens so the logical width stays at most 640, taken from the long side
		// as the display may still report portrait
		int longSide = Math.max(display.getWidth(), display.getHeight());
		if (longSide > 640) {
			// Rounds up: 1920 gives exactly 3, so size 3. 800 gives 1.25, truncated to 1, and the
			// nonzero remainder bumps it to 2, so the logical long side is 400.
			float s = (float) longSide / (float) 640;
			size = (int) s;
			if (longSide % 640.0 != 0.0) {
				size++;
			}
			trueScreenWidth = display.getWidth() / size;
			trueScreenHeight = display.getHeight() / size;
		}

		// If the display still reports portrait, the short side becomes the height and the long
		// side, divided by size, becomes the width.
		if (trueScreenWidth < trueScreenHeight) {
			trueScreenHeight = trueScreenWidth;
			trueScreenWidth = display.getHeight() / size;
		}

		// Widths above 550 are HIGH, 321 to 550 MEDIUM, and 320 or less LOW; e.g. 640 is HIGH and
		// 400 is MEDIUM.
		if (trueScreenWidth > 550)
			HIGH = true;
		else if (trueScreenWidth > 320)
			MEDIUM = true;
		else
			LOW = true;
		
		// The Game and its saved data are built only once per process; a recreated activity reuses
		// the static instance, becomes the static activity and rebinds the thread's view.
		if (midlet == null) {
			midlet = this;
			if (game == null) {
				game = new Game(this);
				game.start = true;
				game.LoadGame(0);
				game.LoadGame(1);
			}
		}
		midlet = this;

		// The thread survives activity recreation; an existing thread is handed the new activity
		// instead of being rebuilt.
		if (gameThread == null) {
			gameThread = new GameThread(this);
		}
		else
		{
			gameThread.recreateView(this);
		}
	}

	/**
	 * Static, so it outlives activity instances and keeps game state across recreation.
	 */
	static Game game;
	static GameThread gameThread;

	public String getAppProperty(final String property) {
		// Reads this activity's private preferences and returns null when the key is absent.
		return getPreferences(MODE_PRIVATE).getString(property, null);
	}

	public String getVersionName() {
		try {
			PackageInfo manager = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			String name = manager.versionName;
			return name;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns null if the package lookup fails.
			return null;
		}
	}

	public boolean platformRequest(final String url) {
		// Always throws; no URL is ever opened.
		throw new UnsupportedOperationException();
	}

	private Vibrator vibrator;

	public boolean vibrate(int milliSeconds) {
		// The vibrator service is fetched on first use and cached; the method always reports true.
		if (vibrator == null)
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliSeconds);
		return true;
	}

	public InputStream getResourceAsStream(final String resourcePath)
			throws IOException
	{
		// Asset paths are relative, so one leading slash is dropped, e.g. "/out02.map" becomes
		// "out02.map".
		String s = resourcePath.startsWith("/") ? resourcePath.substring(1) : resourcePath;
		return getAssets().open(s);
	}

	private static final int DIALOG_ERROR = 1;

	public class Finger {
		int posx, posy;
		/**
		 * Holds the last masked action seen for this pointer.
		 */
		int state;
		boolean isPad = false;
	}

	private String errorMessage;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == DIALOG_ERROR) {
			// The dialog is built once with an empty message; onPrepareDialog fills in the current
			// errorMessage each time it is shown, and both buttons only dismiss it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Oh Noes").setMessage("")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					}).setNegativeButton("Meh", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			dialog = builder.create();
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_ERROR) {
			AlertDialog alert = (AlertDialog) dialog;
			alert.setMessage(errorMessage);
		}
	}

	public void showErrorDialog(String errorMessage) {
		// The message is stored before the UI-thread post, so onPrepareDialog reads it when the
		// dialog appears.
		this.errorMessage = errorMessage;
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog(DIALOG_ERROR);
			}
		});
	}
	
	/**
	 * Performs the same teardown as exitApplication.
	 */
	void quit() {
		game.actors.removeAllElements();
		game.forceStop();
		midlet = null;
		System.exit(0);
	}
	
}
