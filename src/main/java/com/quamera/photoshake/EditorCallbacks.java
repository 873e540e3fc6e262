package com.quamera.photoshake;

import com.quamera.photoshake.frame.CornerStyle;
import com.quamera.photoshake.frame.FrameShape;
import com.quamera.photoshake.layout.BalloonType;
import com.quamera.photoshake.layout.Effect;
import com.quamera.photoshake.layout.Filter;
import com.quamera.photoshake.layout.ViewMode;

/**
 * Actions an editing control can send to the editor. Each setter takes the new value of one
 * setting.
 */
public interface EditorCallbacks
{
    void redo();
    
    void setBorderWidth(final int width);
    
    /**
     * Columns, rows and gap are given together, so the grid changes in a single call.
     */
    void setGrid(final int columns, final int rows, final int gap);
    
    void setCellFlag(final int index, final boolean value);
    
    void setBackground(final Filter filter);
    
    void setViewMode(final ViewMode viewMode);
    
    void setBalloonType(final BalloonType balloonType);
    
    void setCutStyle(final CornerStyle cornerStyle);
    
    void setFrameShape(final FrameShape frameShape);
    
    void setCellStyle(final Direction direction);
    
    void setAnimated(final boolean enabled);
    
    boolean trySetPhoto(final Effect effect, final int index, final boolean apply);
    
    void reset();
    
    void setCellCount(final int count);
    
    void setFilter(final Filter filter);
    
    void setFlip(final boolean enabled);
    
    void save();
    
    void setHighlight(final boolean enabled);
    
    void shuffle();
    
    void setLocked(final boolean enabled);
    
    void clearPhotos();
    
    void setShadow(final boolean enabled);
    
    void undo();
    
    void setShowGuides(final boolean enabled);
    
    void setSnap(final boolean enabled);
    
    void setVisible(final boolean enabled);
}
