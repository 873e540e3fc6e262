/*
 * Lists the pattern groups under the Patterns asset folder once, caching group names and per-group
 * file counts in static fields that the getters read by group index.
 */
package com.quamera.photoshake;

import android.content.res.AssetManager;

import java.io.IOException;

final class PatternLibrary
{
  private static int[] fileCounts = null;
  private static String[] groupNames = null;
  private static String[] groupList = null;
  
  private PatternLibrary() {}
  
  public static int getGroupCount()
  {
    return groupList.length;
  }
  
  public static String getGroupName(int group)
  {
    return groupList[group];
  }
  
  public static String getPatternPath(int group, int number)
  {
    // Group "Dots" with number 3 gives "Patterns/Dots/03.pat".
    return String.format("Patterns/%s/%02d.pat", new Object[] { groupNames[group], Integer.valueOf(number) });
  }
  
  public static void loadPatterns(AssetManager assets)
  {
    try
    {
      // Later calls skip the listing; getters called before any load throw NullPointerException,
      // since the arrays start null.
      if (groupNames == null)
      {
        groupList = (groupNames = assets.list("Patterns"));
        int i = groupNames.length;
        fileCounts = new int[i];
        for (int j = 0; j < i; j++) {
          fileCounts[j] = assets.list("Patterns/" + groupNames[j]).length;
        }
      }
    }
    catch (IOException e) {}
  }
  
  public static int getFileCount(int group)
  {
    return fileCounts[group];
  }
}
