/*
 * Immutable options for PhotoCell.drawImage: scale times cell width gives the decode size, cropped
 * selects full decoding, limitSize caps it.
 */
package com.quamera.photoshake.layout;

/** 
 * PhotoCellの写真パラメタを定義します。
 */
public final class PhotoParams {
   public final float scale;
   public final boolean cropped;
   public final boolean limitSize;
   
   public PhotoParams(float scale, boolean cropped, boolean limitSize) {
      this.scale = scale;
      this.cropped = cropped;
      this.limitSize = limitSize;
   }
}
