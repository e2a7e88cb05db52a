package com.flurry.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Flurry analytics agent. Nothing is sent: each event is recorded in events.
 */
public final class FlurryAgent {
	public static final List<String> events = new ArrayList<String>();

	public static void logEvent(String event) {
		// Only records the name; the real Flurry agent sends it.
		events.add(event);
	}
}
