package com.quamera.photoshake.layout;

/** PhotoCellでの写真の描画方法 */
public enum ViewMode { 
   /**
    * Only Show draws the photo; Hide fills the background only.
    */
   Show, // 通常表示
   Hide, // 写真を非表示にする
   HideCell // セル自体を非表示にする
}
