/*
 * Controls how FrameRenderer sizes shadows and the frame, and whether cells draw for export.
 */
package com.quamera.photoshake;

public enum RenderMode
{
    ForEdit, 
    ForExport, 
    ForExportHQ;
}
