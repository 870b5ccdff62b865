/*
 * Stand-in for the Flurry analytics SDK, which no registry serves: the listener told when a new
 * session starts. Only the member that the app calls.
 */
package com.flurry.android;

public interface b
{
	void a();
}
