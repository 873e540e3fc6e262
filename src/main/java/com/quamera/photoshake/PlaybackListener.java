package com.quamera.photoshake;

/**
 * Callbacks for play, pause, stop, seek and reset events.
 */
public interface PlaybackListener
{
    void onPlay();
    
    void onSeek(final int position, final boolean fromUser);
    
    void onPause();
    
    void onStop();
    
    void onReset();
}
