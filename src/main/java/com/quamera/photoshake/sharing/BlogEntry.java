package com.quamera.photoshake.sharing;

/**
 * A blog of the signed-in Blogger account.
 */
public class BlogEntry {
  public String id;
  public String name;
}
