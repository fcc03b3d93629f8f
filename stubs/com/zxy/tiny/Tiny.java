// Stand-in for Tiny (com.zxy.tiny), the image compressor: source(file).asBitmap().withOptions(o)
// .compress(callback) decodes the file on a worker thread, sampled down and scaled so that it fits
// the options' width and/or height (when both are 0: 1280 px on the longer side), in the options'
// Bitmap.Config, and hands the bitmap to the callback on the main thread.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    /**
     * Needs no init call with the application before use here, unlike the library, which is set up
     * once that way.
     */
    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileSource source(File file) {
        return new FileSource(file);
    }

    public static class BitmapCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        /** Largest width / height of the result; 0 for the default bound. */
        public int width, height;
    }

    public static class FileSource {
        private final File file;

        FileSource(File file) {
            this.file = file;
        }

        public BitmapCompressEngine asBitmap() {
            return new BitmapCompressEngine(file);
        }
    }

    public static class BitmapCompressEngine {
        private final File file;
        private BitmapCompressOptions options = new BitmapCompressOptions();

        BitmapCompressEngine(File file) {
            this.file = file;
        }

        public BitmapCompressEngine withOptions(BitmapCompressOptions options) {
            if (options != null) this.options = options;
            return this;
        }

        public void compress(final BitmapCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.callback(bitmap != null, bitmap);
                        }
                    });
                }
            }, "Tiny").start();
        }

        private Bitmap compress() {
            if (file == null || !file.isFile()) return null;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            float scale = 1f;
            if (options.width > 0) scale = Math.min(scale, options.width / (float) bounds.outWidth);
            if (options.height > 0) scale = Math.min(scale, options.height / (float) bounds.outHeight);
            if (options.width <= 0 && options.height <= 0) {
                scale = Math.min(1f, 1280f / Math.max(bounds.outWidth, bounds.outHeight));
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inPreferredConfig = options.config;
            decode.inSampleSize = 1;
            while (bounds.outWidth / (decode.inSampleSize * 2) >= bounds.outWidth * scale
                    && bounds.outHeight / (decode.inSampleSize * 2) >= bounds.outHeight * scale) {
                decode.inSampleSize *= 2;
            }
            Bitmap sampled = BitmapFactory.decodeFile(file.getAbsolutePath(), decode);
            if (sampled == null) return null;
            int w = Math.max(1, Math.round(bounds.outWidth * scale)), h = Math.max(1, Math.round(bounds.outHeight * scale));
            if (sampled.getWidth() == w && sampled.getHeight() == h) return sampled;
            Bitmap scaled = Bitmap.createScaledBitmap(sampled, w, h, true);
            if (scaled != sampled) sampled.recycle();
            return scaled;
        }
    }
}
