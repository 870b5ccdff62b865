/*
 * Holds a package-private enum naming four playback states, and nothing else.
 */
package com.mivorio.dev660614.app740614;

public final class PlaybackState
{
    enum State
    {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}
