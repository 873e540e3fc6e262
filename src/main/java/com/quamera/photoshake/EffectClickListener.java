/*
 * Applies one effect from a shared array to the current photo or to all photos. It cycles through
 * numbered variants per button and announces the label of the applied effect.
 */
package com.quamera.photoshake;

import android.view.View;

import com.quamera.photoshake.layout.Effect;

final class EffectClickListener
  extends ModeClickListener
{
  private final boolean allPhotos;
  private final int[] counts;
  private final int index;
  private final int[] labelIds;
  private final Effect[] effects;
  
  EffectClickListener(EditMenuController controller, int[] counts, int index, Effect[] effects, boolean allPhotos, int[] labelIds)
  {
    super(controller);
    this.counts = counts;
    this.index = index;
    this.effects = effects;
    this.allPhotos = allPhotos;
    this.labelIds = labelIds;
  }
  
  public final void onClick(View view)
  {
    super.onClick(view);
    Integer variant = Integer.valueOf(0);
    // With several variants, the view's tag holds the current variant and advances cyclically
    if (counts[index] > 1)
    {
      // The first click stores 0. With counts 3, later clicks give 1 and then 2, and 3 resets to
      // 0; when counts is 1 or less the tag is never touched.
      Integer tag = (Integer)view.getTag();
      if (tag == null) {
        variant = new Integer(0);
      }
      else
      {
        variant = Integer.valueOf(tag.intValue() + 1);
        if (variant.intValue() >= counts[index]) {
          variant = Integer.valueOf(0);
        }
      }
      view.setTag(variant);
    }
    // The toast shows only when applyEffect returns true.
    if (controller.listener.applyEffect(effects[index], variant.intValue(), allPhotos))
    {
      String label = controller.host.getActivity().getResources().getString(labelIds[index]);
      // For counts 3 and variant 1 the message reads "label #2/3", while a single-variant effect
      // shows the bare label.
      String message = counts[index] > 1 ? label + " #" + (variant.intValue() + 1) + "/" + counts[index] : label;
      controller.messager.showMessage(message);
    }
  }
}
