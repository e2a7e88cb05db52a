package com.talritia.worldfootball2014.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.chartboost.sdk.Chartboost;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;

/**
 * The activity base of USoccer: Facebook sign-in and sharing, the generic share, the rating
 * request, analytics events and the interstitial. Several are called from the game thread, so
 * dialogs and intents go through runOnUiThread.
 */
public class AzaActivity extends Activity {

	public interface FBListener {
		void getUser(GraphUser user);
	}

	/**
	 * One listener at a time: ShareAskFb replaces it, so any listener set before is lost once the
	 * user agrees to share.
	 */
	private FBListener listenerFB;

	public void setListenerFB(FBListener listener) {
		listenerFB = listener;
	}

	// signs in, then hands the user to the listener
	public void onClickLoginFB() {
		runOnUiThread(new Runnable() {
			public void run() {
				Session.openActiveSession(AzaActivity.this, new Session.LoginCallback() {
					public void onLogin(GraphUser user) {
						// Login may be started with no listener set; the user is then dropped.
						if (listenerFB != null)
							listenerFB.getUser(user);
					}
				});
			}
		});
	}

	public void ShareFB(String name, String link, String picture) {
		Session.publishFeed(name, link, picture);
	}

	// asks whether to share, then signs in and posts
	public void ShareAskFb(final String name, final String link, final String picture) {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(AzaActivity.this).setMessage(R.string.shareFb)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The listener is set before login starts, so the post follows the
								// sign-in.
								setListenerFB(new FBListener() {
									public void getUser(GraphUser user) {
										ShareFB(name, link, picture);
									}
								});
								onClickLoginFB();
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}

	public void ShareGeneric(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(send, null));
			}
		});
	}

	public void sendFlurry(String event) {
		FlurryAgent.logEvent(event);
	}

	// asks once for a rating; true when it asked
	public boolean CheckRate() {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// The flag is written before the dialog shows, so the user is asked only once, even if the
		// dialog is cancelled or the app stops.
		if (prefs.getBoolean("rateAsked", false))
			return false;
		// commit writes at once rather than in the background, so a restart right after still sees
		// the flag.
		prefs.edit().putBoolean("rateAsked", true).commit();
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(AzaActivity.this).setMessage(R.string.rate)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
		// True means a dialog was posted, not that the user agreed.
		return true;
	}

	public void showInterstitialCallChart() {
		Chartboost.showInterstitial("Default");
	}
}
