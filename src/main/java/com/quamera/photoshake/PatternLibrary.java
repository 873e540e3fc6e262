package com.quamera.photoshake;

import android.content.res.AssetManager;

import java.io.IOException;

final class PatternLibrary
{
  private static int[] fileCounts = null;
  private static String[] groupNames = null;
  private static String[] groupList = null;
  
  private PatternLibrary() {}
  
  /**
   * Every getter throws NullPointerException until loadPatterns has listed the assets.
   */
  public static int getGroupCount()
  {
    return groupList.length;
  }
  
  public static String getGroupName(int paramInt)
  {
    return groupList[paramInt];
  }
  
  public static String getPatternPath(int paramInt1, int paramInt2)
  {
    // Number is zero-padded to two digits: 7 gives "Patterns/<group>/07.pat".
    return String.format("Patterns/%s/%02d.pat", new Object[] { groupNames[paramInt1], Integer.valueOf(paramInt2) });
  }
  
  public static void loadPatterns(AssetManager paramAssetManager)
  {
    try
    {
      // Runs only once; later calls return without touching the assets.
      if (groupNames == null)
      {
        groupList = (groupNames = paramAssetManager.list("Patterns"));
        int i = groupNames.length;
        fileCounts = new int[i];
        for (int j = 0; j < i; j++) {
          fileCounts[j] = paramAssetManager.list("Patterns/" + groupNames[j]).length;
        }
      }
    }
    catch (IOException localIOException) {}
  }
  
  public static int getFileCount(int paramInt)
  {
    return fileCounts[paramInt];
  }
}
