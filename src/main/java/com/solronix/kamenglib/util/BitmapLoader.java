/*
 * Loads images from URLs into BannerImageView instances through three tiers: an in-memory map
 * keyed by the URL's MD5, a DiskCache in the cache's "bitmap" folder, and a Kalle download into
 * the "temp" folder. loadBitmap builds an RxJava chain that hashes the URL on an io thread, checks
 * memory, then disk, then downloads, and delivers the bitmap on the main thread. Concurrent
 * requests for one URL share a single DownloadDispatcher held in downloadTasks, which passes the
 * download result on to every waiting callback. Registration and that hand-off both lock
 * BitmapLoader.class, so a waiter either joins a running download or starts a new one.
 */
package com.solronix.kamenglib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.download.SimpleCallback;
import com.solronix.kamenglib.util.cache.DiskCache;
import com.solronix.kamenglib.widget.BannerImageView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 位图加载类
 */
public class BitmapLoader {

    /**
     * 单例模式
     */
    public static volatile BitmapLoader sInstance;

    /**
     * 内存缓存
     * 并发HashMap
     */
    public Map<String, Bitmap> memoryCache = new ConcurrentHashMap<>();

    /**
     * 磁盘缓存
     */
    public DiskCache diskCache;

    /**
     * Running downloads keyed by the raw URL, not by its MD5. An entry lives from the first
     * request until its dispatcher reports cancel, failure or finish.
     */
    public Map<String, DownloadDispatcher> downloadTasks;

    /**
     * Absolute path of the "temp" cache folder. Each download lands there, named by its MD5 key,
     * before it is decoded and deleted.
     */
    public String tempDir;

    /**
     * Creates the "bitmap" folder if needed and opens the disk cache there. If DiskCache.open
     * throws, diskCache stays null and every load skips the disk tier, going from memory straight
     * to download.
     */
    public BitmapLoader(Context context) {
        downloadTasks = new ConcurrentHashMap<>();
        File cacheFile = getCacheFile(context, "bitmap");
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        tempDir = getCacheFile(context, "temp").getAbsolutePath();
        try {
            diskCache = DiskCache.open(cacheFile);
        } catch (IOException e) {}
    }

    /**
     * Only the first call's context is used to build the instance; later calls return the same
     * loader whatever context they pass.
     */
    public static BitmapLoader getInstance(Context context) {
        synchronized (BitmapLoader.class) {
            if (sInstance == null) {
                synchronized (BitmapLoader.class) {
                    if (sInstance == null) {
                        sInstance = new BitmapLoader(context);
                    }
                }
            }
            return sInstance;
        }
    }

    /**
     * 清除内存缓存
     */
    public final synchronized void clearMemoryCache() {
        // Drops every cached bitmap without recycling it, since a view may still be showing it.
        memoryCache.clear();
    }

    /**
     * Starts an asynchronous load for url and shows the result on view. The view is cleared first
     * and any earlier load stored in its tag is disposed, so a reused view never receives a late
     * image from a previous URL. The new chain's Disposable replaces it in the tag. An error at
     * any stage ends the chain silently and leaves the view empty.
     */
    public final synchronized void loadBitmap(final BannerImageView view, final String url){
        view.setImageBitmap(null);
        if (view.getTag() instanceof Disposable) {
            Disposable disposable = (Disposable) view.getTag();
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        view.setTag(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // This runs on an io thread because of the subscribeOn below. The hex MD5 is the
                // key for both the memory and disk caches.
                String key = md5(url);
                if (!emitter.isDisposed()) {
                    emitter.onNext(key);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
            .flatMap(new Function<String, ObservableSource<Bitmap>>() {
                @Override
                public ObservableSource<Bitmap> apply(final String key) throws IOException {
                    // A recycled bitmap in the map counts as a miss and is reloaded, and the fresh
                    // bitmap overwrites the stale entry.
                    Bitmap cache = memoryCache.get(key);
                    if (cache == null || cache.isRecycled()) {
                        // diskCache.get returning null is a miss, which routes the load to the
                        // download branch.
                        final DiskCache.Snapshot snapshot = diskCache == null ? null : diskCache.get(key);
                        if (snapshot != null) {
                            return Observable.create(new ObservableOnSubscribe<Bitmap>() {
                                @Override
                                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                                    // Decodes the cached JPEG from the snapshot's first stream
                                    // without further sampling, since the stored image was already
                                    // downsampled when it was written.
                                    Bitmap bitmap = BitmapFactory.decodeStream(snapshot.files[0]);
                                    // An undecodable entry is closed and removed, so the next load
                                    // downloads the image again instead of failing on the same
                                    // entry.
                                    if (bitmap == null) {
                                        try {
                                            snapshot.close();
                                        } catch (Exception ex) {}
                                        diskCache.remove(key);
                                        if (!emitter.isDisposed()) {
                                            emitter.onError(new RuntimeException());
                                        }
                                        return;
                                    }
                                    memoryCache.put(key, bitmap);
                                    try {
                                        snapshot.close();
                                    } catch (Exception e) {}
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(bitmap);
                                        emitter.onComplete();
                                    }
                                }
                            });
                        } else {
                            return Observable.create(new ObservableOnSubscribe<File>() {
                                @Override
                                public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                                    // This is the same lock DownloadDispatcher holds while handing
                                    // out results. Checking downloadTasks and adding a callback
                                    // therefore cannot interleave with a dispatcher clearing
                                    // itself.
                                    synchronized (BitmapLoader.class) {
                                        // 同一地址的下载只发起一次，其余回调挂到已有任务上
                                        DownloadDispatcher dispatchCallback = downloadTasks.get(url);
                                        // Bridges this subscriber's emitter to the shared
                                        // download. If the emitter was disposed, for example
                                        // because the view started another load, the event is
                                        // dropped and the download goes on for the other waiters.
                                        SimpleCallback callback = new SimpleCallback() {
                                            @Override
                                            public void onCancel() {
                                                super.onCancel();
                                                if (!emitter.isDisposed()) {
                                                    emitter.onError(new RuntimeException());
                                                }
                                            }

                                            @Override
                                            public void onException(Exception e) {
                                                super.onException(e);
                                                if (!emitter.isDisposed()) {
                                                    emitter.onError(e);
                                                }
                                            }

                                            @Override
                                            public void onFinish(String filePath) {
                                                super.onFinish(filePath);
                                                File file = new File(filePath);
                                                // A reported path whose file does not exist becomes
                                                // a FileNotFoundException error.
                                                if (file.exists()) {
                                                    if (!emitter.isDisposed()) {
                                                        emitter.onNext(file);
                                                        emitter.onComplete();
                                                        return;
                                                    }
                                                } else if (!emitter.isDisposed()) {
                                                    emitter.onError(new FileNotFoundException());
                                                }
                                            }
                                        };
                                        if (dispatchCallback != null) {
                                            dispatchCallback.addCallback(callback);
                                        } else {
                                            dispatchCallback = new DownloadDispatcher(url);
                                            dispatchCallback.addCallback(callback);
                                            downloadTasks.put(url, dispatchCallback);
                                            // Only the first requester starts the download. It is
                                            // saved under tempDir with the MD5 key as the file
                                            // name and tagged with the URL.
                                            Kalle.Download.get(url).directory(tempDir).fileName(key).tag(url)
                                                    .perform(dispatchCallback);
                                        }
                                    }
                                }
                            }).subscribeOn(Schedulers.io())
                                    .flatMap(new Function<File, ObservableSource<Bitmap>>() {
                                        @Override
                                        public ObservableSource<Bitmap> apply(File file) {
                                            return Observable.create(new ObservableOnSubscribe<Bitmap>() {
                                                @Override
                                                public void subscribe(ObservableEmitter<Bitmap> e) throws IOException {
                                                    // Waiters of one download decode in turn. A later waiter
                                                    // takes the bitmap already cached by an earlier one.
                                                    synchronized (memoryCache) {
                                                        Bitmap cached = memoryCache.get(key);
                                                        if (cached != null && !cached.isRecycled()) {
                                                            if (!e.isDisposed()) {
                                                                e.onNext(cached);
                                                                e.onComplete();
                                                            }
                                                            return;
                                                        }
                                                        // The bounds-only decode reads the size without
                                                        // allocating pixels. BitmapFactory sets outWidth to
                                                        // -1 when the file cannot be decoded.
                                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                                        options.inJustDecodeBounds = true;
                                                        Bitmap result = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                                        int width = options.outWidth;
                                                        if (width == -1) {
                                                            if (!e.isDisposed()) {
                                                                e.onError(new RuntimeException());
                                                            }
                                                        } else {
                                                            options.inJustDecodeBounds = false;
                                                            // Downsamples so the decoded width lands near 600
                                                            // px: width 1300 gives floor(1300/600f) = 2 and
                                                            // width 601 gives 1. BitmapFactory rounds a sample
                                                            // size that is not a power of two down, so width
                                                            // 1900 gives 3 but decodes with 2.
                                                            if (width > 600) {
                                                                // 设置加载图片高宽
                                                                options.inSampleSize = (int)Math.floor(width/600f);
                                                            } else {
                                                                options.inSampleSize = 1;
                                                            }
                                                            result = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                                            // The disk cache stores this downsampled bitmap
                                                            // re-encoded as JPEG at quality 100, not the
                                                            // downloaded original.
                                                            DiskCache.Editor editor = diskCache == null ? null : diskCache.edit(key, -1);
                                                            // 写入磁盘缓存
                                                            if (editor != null) {
                                                                result.compress(Bitmap.CompressFormat.JPEG, 100, editor.newOutputStream(0));
                                                                // If writing failed, the edit is aborted and the
                                                                // entry removed, so a partial file is not returned
                                                                // by later reads. committed is set in both cases.
                                                                if (editor.hasErrors) {
                                                                    editor.diskCache.completeEdit(editor, false);
                                                                    editor.diskCache.remove(editor.entry.key);
                                                                } else {
                                                                    editor.diskCache.completeEdit(editor, true);
                                                                }
                                                                editor.committed = true;
                                                            }
                                                            // The temp file is deleted only after the bitmap is
                                                            // cached in memory and, when possible, on disk.
                                                            memoryCache.put(key, result);
                                                            //noinspection ResultOfMethodCallIgnored
                                                            file.delete();
                                                            if (!e.isDisposed()) {
                                                                e.onNext(result);
                                                                e.onComplete();
                                                            }
                                                        }
                                                    }
                                                }
                                            }).subscribeOn(Schedulers.io());
                                        }
                                    });
                        }
                    } else {
                        // On a memory hit the cached bitmap is emitted directly, and the chain
                        // only switches thread at observeOn.
                        return Observable.just(cache);
                    }
                }
        }).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap currentBitmap) {
                    // The bitmap may have been recycled elsewhere between loading and
                    // delivery on the main thread.
                    if (!currentBitmap.isRecycled()) {// 没有被回收
                        view.setImageBitmap(currentBitmap);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) {
                    // 忽略所有错误
                }
            }));
    }

    /**
     * Uses the app's external cache when storage is mounted or not removable, and the internal
     * cache otherwise. Returns the subfolder without creating it; for example, uniqueName "bitmap"
     * gives <cache>/bitmap.
     */
    public static File getCacheFile(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            cachePath = externalCacheDir.getPath();
        } else {
            File cacheDir = context.getCacheDir();
            cachePath = cacheDir.getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Makes the same storage choice as getCacheFile but returns the cache root itself.
     */
    public static File getCacheDirectory(Context context){
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath);
    }

    /**
     * Returns the hex MD5 of the string's bytes in the platform default charset, which is 32
     * characters long. If MD5 is unavailable, it falls back to the decimal hashCode.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(string.hashCode());
        }
        return toHex(hash);
    }

    public static String toHex(byte[] src) {
        StringBuilder hex = new StringBuilder();
        for (byte tmp : src) {
            // Masking with 0xFF turns a negative byte into 0–255, so -1 becomes "ff". Single-digit
            // results are left-padded, so 10 becomes "0a".
            String s = Integer.toHexString(0xFF & tmp);
            if (s.length() == 1) {
                hex.append('0');
            }
            hex.append(s);
        }
        return hex.toString();
    }

    /**
     * The SimpleCallback handed to Kalle for one URL. It relays each terminal event to every
     * subscriber waiting on that URL, then removes itself from downloadTasks and drops its
     * callbacks, so a later request for the URL starts a fresh download.
     */
    public final class DownloadDispatcher extends SimpleCallback {

        public List<SimpleCallback> callbacks;
        /**
         * The URL this dispatcher is registered under in downloadTasks.
         */
        public String key;

        public DownloadDispatcher(String key) {
            this.callbacks = new Stack<>();
            this.key = key;
        }

        private void clearCallbacks() {
            this.callbacks.clear();
        }

        /**
         * A callback already in the list is not added a second time.
         */
        public final void addCallback(SimpleCallback callback) {
            if (!this.callbacks.contains(callback)) {
                this.callbacks.add(callback);
            }
        }

        @Override
        public final void onCancel() {
            super.onCancel();
            synchronized (BitmapLoader.class) {
                // Callbacks run while the class lock is held, so no new waiter can attach in the
                // middle of delivery.
                for (SimpleCallback callback : this.callbacks) {
                    callback.onCancel();
                }
                downloadTasks.remove(this.key);
                clearCallbacks();
            }
        }

        @Override
        public final void onException(Exception e) {
            super.onException(e);
            synchronized (BitmapLoader.class) {
                for (SimpleCallback callback : this.callbacks) {
                    callback.onException(e);
                }
                downloadTasks.remove(this.key);
                clearCallbacks();
            }
        }

        @Override
        public final void onFinish(String filePath) {
            super.onFinish(filePath);
            synchronized (BitmapLoader.class) {
                for (SimpleCallback callback : this.callbacks) {
                    callback.onFinish(filePath);
                }
                downloadTasks.remove(this.key);
                clearCallbacks();
            }
        }
    }
}
