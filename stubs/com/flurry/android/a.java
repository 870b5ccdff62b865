/*
 * Stand-in for the Flurry analytics SDK's agent, which no registry serves. It keeps the session in
 * memory and writes each call to android.util.Log (tag "Flurry") instead of sending it, so a run
 * shows what the app sent. Only the members that the app calls.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class a
{
	private static final String TAG = "Flurry";
	private static boolean sessionRunning = false;

	/** Starts a session where none runs, and tells the listener. */
	public static void a(Context context, b listener)
	{
		if (!sessionRunning)
		{
			sessionRunning = true;
			Log.i(TAG, "session started");
			if (listener != null) listener.a();
		}
	}

	/** Whether a session runs. */
	public static boolean a()
	{
		return sessionRunning;
	}

	/** Logs an event with its parameters. */
	public static void a(String event, Map<String, String> params)
	{
		Log.i(TAG, "event " + event + " " + params);
	}

	/** Sets a property of the session. */
	public static void a(String name, String value)
	{
		Log.i(TAG, "property " + name + "=" + value);
	}

	/** Ends the session. */
	public static void b()
	{
		sessionRunning = false;
		Log.i(TAG, "session ended");
	}
}
