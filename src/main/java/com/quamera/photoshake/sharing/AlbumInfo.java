package com.quamera.photoshake.sharing;

/**
 * A photo folder of the signed-in Cyworld account.
 */
public class AlbumInfo {
  public String name;
  public String id;

  public AlbumInfo(CyworldClient client) {
  }
}
