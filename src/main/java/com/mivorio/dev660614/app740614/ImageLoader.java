/*
 * Loads bitmaps from the app's assets on a background thread and caches them in memory, keyed by
 * asset path. load answers cache hits at once. Misses go into a synchronized queue that a worker
 * thread drains: it decodes each asset, caches the bitmap and posts the callback to the Handler
 * made with the loader. One LoaderTask is shared by every worker, and its lock keeps draining to
 * one thread at a time.
 */
package com.mivorio.dev660614.app740614;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ImageLoader
{
    private static final String LOG_TAG = ImageLoader.class.getName();

    final BitmapCache cache;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the loader must be
     * created on a looper thread, and callbacks run there.
     */
    private final Handler mainHandler = new Handler();
    /** Added to on the caller's thread and drained by the worker, so every call is synchronized. */
    private final List<LoadRequest> pendingRequests;
    private final LoaderTask loaderTask = new LoaderTask();
    /**
     * The worker reads assets through this context. Holding it weakly means the loader does not
     * keep it alive, and requests are dropped once it is collected.
     */
    private WeakReference<Context> contextRef = null;
    private Thread loaderThread = new Thread(this.loaderTask);

    private ImageLoader(final BitmapCache cache, final Context context)
    {
        this.cache = cache;
        this.pendingRequests = Collections.synchronizedList(new ArrayList<LoadRequest>());

        this.contextRef = new WeakReference<Context>(context);
    }

    public static ImageLoader create(final Context context)
    {
        return new ImageLoader(new MemoryBitmapCache(), context);
    }

    /**
     * Returns a drawable at once for a live cached bitmap. Otherwise it queues the request and
     * returns null, and the callback gets the drawable later. A key whose cached bitmap was
     * reclaimed is queued and decoded again.
     */
    public final BitmapDrawable load(final String key,
            final LoadCallback callback)
    {
        if (this.cache.contains(key))
        {
            final Bitmap b = this.cache.get(key);
            if (b != null)
            {
                return new BitmapDrawable(b);
            }
        }
        this.pendingRequests.add(new LoadRequest(key, callback));
        // A thread can start only once, so a finished worker is replaced by a fresh thread running
        // the same task. So is a worker that may have seen the queue empty and be ending: when this
        // request is the only one waiting, a fresh thread waits on the task and drains it.
        if (this.loaderThread.getState() == Thread.State.NEW)
        {
            this.loaderThread.start();
        }
        else if (this.loaderThread.getState() == Thread.State.TERMINATED
                || this.pendingRequests.size() == 1)
        {
            this.loaderThread = new Thread(this.loaderTask);
            this.loaderThread.start();
        }
        return null;
    }

    /**
     * The lock on this shared task lets one thread drain at a time. A fresh thread started during
     * a drain waits, then finds the queue empty or holding new work.
     */
    final class LoaderTask implements Runnable
    {
        /**
         * @see java.lang.Runnable#run()
         */
        @Override
        public final void run()
        {
            synchronized (this)
            {
                // Drains the queue until empty; a request added after the loop sees zero is drained
                // by the fresh thread that load starts for it.
                while (ImageLoader.this.pendingRequests.size() > 0)
                {
                    // Only the lock holder removes and load only adds, so the size cannot drop
                    // between the check and this remove.
                    final LoadRequest request = ImageLoader.this.pendingRequests.remove(0);
                    if (request == null)
                    {
                        break;
                    }
                    // An earlier request for the same key may have filled the cache after this one
                    // was queued. Then the bitmap is delivered without reading the asset again.
                    if (ImageLoader.this.cache.contains(request.key)
                            && ImageLoader.this.cache.get(request.key) != null)
                    {
                        ImageLoader.this.mainHandler.post(new Runnable()
                        {
                            @Override
                            public final void run()
                            {
                                if (request.callback != null)
                                {
                                    // Looked up again on the handler's thread, so if the bitmap
                                    // was reclaimed meanwhile the callback is skipped.
                                    final Bitmap bmp = ImageLoader.this.cache.get(request.key);
                                    if (bmp != null)
                                    {
                                        request.callback.onBitmapLoaded(new BitmapDrawable(
                                            bmp));
                                    }
                                }
                            }
                        });
                    }
                    else
                    {
                        Context context = null;
                        if (ImageLoader.this.contextRef != null)
                        {
                            context = ImageLoader.this.contextRef.get();
                        }
                        // With the context collected, the request is dropped and its callback
                        // never runs.
                        if (context != null)
                        {
                            InputStream is = null;
                            // An IOException from opening or closing the asset drops the request
                            // silently, so its callback never runs.
                            try
                            {
                                is = context.getResources().getAssets().open(
                                    request.key);
                                try
                                {
                                    // decodeStream returns null for data it cannot decode. Then
                                    // nothing is cached and no callback is posted.
                                    final Bitmap bmp = BitmapFactory.decodeStream(is);
                                    if (bmp != null)
                                    {
                                        // Caching before posting lets later load calls for this
                                        // key return synchronously.
                                        ImageLoader.this.cache.put(request.key,
                                            bmp);
                                        // Convert to Drawable
                                        final BitmapDrawable drawable =
                                            new BitmapDrawable(
                                                context.getResources(), bmp);
                                        // Post the result
                                        ImageLoader.this.mainHandler.post(new Runnable()
                                        {
                                            @Override
                                            public final void run()
                                            {
                                                if (request.callback != null)
                                                {
                                                    request.callback.onBitmapLoaded(drawable);
                                                }
                                            }
                                        });
                                    }
                                }
                                finally
                                {
                                    is.close();
                                }
                            }
                            catch (final IOException e)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    final class LoadRequest
    {
        final String       key;
        final LoadCallback callback;

        public LoadRequest(final String key, final LoadCallback callback)
        {
            this.key = key;
            this.callback = callback;
        }
    }

    /**
     * Called on the Handler's thread, only when a bitmap was found or decoded. Failed requests get
     * no call.
     */
    public interface LoadCallback
    {
        public void onBitmapLoaded(BitmapDrawable bmp);
    }

    protected static interface BitmapCache
    {
        public boolean contains(String key);

        public void put(String key, Bitmap bitmap);

        public Bitmap get(String key);
    }

    /**
     * Soft references let the VM reclaim bitmaps under memory pressure while the keys stay in the
     * map. So contains can be true while get returns null, and callers check both.
     */
    protected static final class MemoryBitmapCache implements BitmapCache
    {
        private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

        public MemoryBitmapCache()
        {
        }

        /**
         * @see com.mivorio.dev660614.app740614.ImageLoader.BitmapCache#get(String)
         */
        @Override
        public synchronized Bitmap get(final String key)
        {
            // Requires contains(key) to be true: for an absent key the map returns null and
            // dereferencing it throws.
            return this.bitmaps.get(key).get();
        }

        /**
         * @see com.mivorio.dev660614.app740614.ImageLoader.BitmapCache#put(String,
         *      Bitmap)
         */
        @Override
        public synchronized void put(final String key, final Bitmap bitmap)
        {
            // Replaces any earlier entry for key.
            this.bitmaps.put(key, new SoftReference<Bitmap>(bitmap));
        }

        /**
         * @see com.mivorio.dev660614.app740614.ImageLoader.BitmapCache#contains(String)
         */
        @Override
        public synchronized boolean contains(final String key)
        {
            return this.bitmaps.containsKey(key);
        }
    }
}
