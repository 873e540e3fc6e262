package com.quamera.photoshake.layout;

import android.graphics.RectF;

import java.util.Vector;

/**
 * The document's photo cells, in layout order: cell i of the layout shows get(i).
 */
public final class CellCollection {
   private final Vector<PhotoCell> cells = new Vector<PhotoCell>();
   private final int defaultSize;

   /** @param defaultSize the size photos are decoded at */
   public CellCollection(int defaultSize) {
      this.defaultSize = defaultSize;
   }

   public final int getDefaultSize() {
      return defaultSize;
   }

   public final PhotoCell createCell(String path, int orientation) {
      return new PhotoCell(path, orientation, defaultSize);
   }

   public final void add(PhotoCell cell) {
      cells.add(cell);
   }

   public final PhotoCell get(int index) {
      return cells.get(index);
   }

   public final void remove(int index) {
      cells.remove(index);
   }

   public final int size() {
      return cells.size();
   }

   /** Drops the empty cells that resize added, leaving the picked photos. */
   public final void prepare() {
      for (int i = cells.size() - 1; i >= 0; i--) {
         if (cells.get(i).isEmpty()) {
            cells.remove(i);
         }
      }
   }

   /**
    * Forgets where each photo sits in its cell, keeping the photos; the next frame build fits
    * each photo to its new cell again.
    */
   public final void clear() {
      for (PhotoCell cell : cells) {
         cell.layout(new RectF());
      }
   }

   /** Frees every cell's cached bitmap. */
   public final void release() {
      for (PhotoCell cell : cells) {
         cell.releaseBitmap();
      }
   }

   /** Adds empty cells until there are n, since the renderer reads one cell per layout cell. */
   public final void resize(int n) {
      while (cells.size() < n) {
         cells.add(new PhotoCell());
      }
   }

   /** Exchanges two photos together with their places in the frame. */
   public final void swapCells(int i, int j) {
      if (i == j) return;
      PhotoCell a = cells.get(i);
      PhotoCell b = cells.get(j);
      a.swapWith(b);
      cells.set(i, b);
      cells.set(j, a);
   }
}
