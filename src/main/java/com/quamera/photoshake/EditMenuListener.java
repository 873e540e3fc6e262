package com.quamera.photoshake;

/**
 * Lets the edit view open the menu of the object it selects, and shows or cancels help messages.
 */
public interface EditMenuListener
{
    void openPhotoMenu();
    
    void showHelp(final int msgId, final boolean immediate);
    
    void openStickerMenu();
    
    void openBalloonMenu();
    
    void cancelHelp();
}
