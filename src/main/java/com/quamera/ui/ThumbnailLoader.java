package com.quamera.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads thumbnails in the background: the provider is called on a worker thread and the bitmap is
 * set on the UI thread afterwards. Adapters recycle their ImageViews, so a view only receives the
 * thumbnail of the position it asked for last. A null thumbnail shows the placeholder, if any.
 */
public class ThumbnailLoader {
    private final ThumbnailProvider provider;
    private final Drawable placeholder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The position each view waits for; guarded by this. */
    private final Map<ImageView, Integer> wanted = new WeakHashMap<ImageView, Integer>();
    /** Views with a pending request, oldest first; guarded by this. */
    private final LinkedList<ImageView> queue = new LinkedList<ImageView>();
    private Worker worker;

    public ThumbnailLoader(ThumbnailProvider provider, Drawable placeholder) {
        this.provider = provider;
        this.placeholder = placeholder;
    }

    /**
     * Starts the worker; requests made before are kept and served then.
     */
    public synchronized void load() {
        if (worker == null) {
            worker = new Worker();
            worker.start();
        }
    }

    /**
     * Stops the worker and drops every pending request and undelivered thumbnail.
     */
    public synchronized void release() {
        worker = null;
        queue.clear();
        wanted.clear();
        notifyAll();
    }

    public synchronized void requestThumbnail(int position, ImageView view) {
        wanted.put(view, position);
        queue.remove(view);
        queue.addLast(view);
        notifyAll();
    }

    private final class Worker extends Thread {
        Worker() {
            super("ThumbnailLoader");
            setDaemon(true);
            setPriority(Thread.MIN_PRIORITY);
        }

        @Override
        public void run() {
            while (true) {
                ImageView view;
                Integer position;
                synchronized (ThumbnailLoader.this) {
                    while (worker == this && queue.isEmpty()) {
                        try {
                            ThumbnailLoader.this.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (worker != this) {
                        return;
                    }
                    view = queue.removeFirst();
                    position = wanted.get(view);
                }
                if (position == null) {
                    continue;
                }

                Bitmap bitmap = null;
                try {
                    bitmap = provider.getThumbnail(position);
                } catch (RuntimeException e) {
                    // The provider's data went away (e.g. its cursor closed on destroy).
                }
                handler.post(new Delivery(view, position, bitmap));
            }
        }
    }

    /** Sets a loaded thumbnail on the UI thread, unless the view has asked for another since. */
    private final class Delivery implements Runnable {
        private final ImageView view;
        private final Integer position;
        private final Bitmap bitmap;

        Delivery(ImageView view, Integer position, Bitmap bitmap) {
            this.view = view;
            this.position = position;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            synchronized (ThumbnailLoader.this) {
                if (!position.equals(wanted.get(view))) {
                    return;
                }
            }
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else if (placeholder != null) {
                view.setImageDrawable(placeholder);
            }
        }
    }
}
