package com.quamera.photoshake;

import android.view.View;
import android.widget.AdapterView;

final class PatternItemClickListener
  implements AdapterView.OnItemClickListener
{
  private final SelPatternActivity activity;
  private final int familyIndex;
  
  PatternItemClickListener(SelPatternActivity paramSelPatternActivity, int paramInt)
  {
    activity = paramSelPatternActivity;
    familyIndex = paramInt;
  }
  
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Item positions are zero-based but pattern files are numbered from 1, so position 0 opens
    // "01.pat".
    activity.returnPattern(PatternLibrary.getPatternPath(familyIndex, paramInt + 1));
  }
}
