package com.quamera.photoshake.sharing;

/**
 * The title and description that a photo is uploaded with.
 */
public class PhotoUploadRequest {
  public String title;
  public String description;
}
