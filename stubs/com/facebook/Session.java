package com.facebook;

import android.app.Activity;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's sign-in and feed posting. No Facebook service is reached:
 * signing in gives a local user, and each post is recorded in posts as name, link and picture.
 */
public final class Session {
	public interface LoginCallback {
		void onLogin(GraphUser user);
	}

	public static final List<String[]> posts = new ArrayList<String[]>();
	private static GraphUser user;

	public static void openActiveSession(Activity activity, LoginCallback callback) {
		// Signs in at once with one local user, reused on later calls; the Facebook SDK instead
		// asks the person to log in.
		if (user == null)
			user = new GraphUser() {
			};
		callback.onLogin(user);
	}

	public static void publishFeed(String name, String link, String picture) {
		posts.add(new String[] { name, link, picture });
	}
}
