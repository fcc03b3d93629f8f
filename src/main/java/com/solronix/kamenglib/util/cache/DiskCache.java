package com.solronix.kamenglib.util.cache;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Disk cache of one file per key in one directory (the part of a DiskLruCache that BitmapLoader
 * uses). An edit writes "key.tmp"; a successful completeEdit renames it to "key", so readers never
 * see a half-written file.
 */
public final class DiskCache {

    public final File directory;

    public DiskCache(File directory) {
        this.directory = directory;
    }

    public static DiskCache open(File directory) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        return new DiskCache(directory);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public synchronized Snapshot get(String key) throws IOException {
        File file = new File(directory, key);
        return file.isFile() ? new Snapshot(new InputStream[] { new FileInputStream(file) }) : null;
    }

    /**
     * Any sequence number is accepted: every edit replaces the stored file.
     */
    public synchronized Editor edit(String key, long expectedSequenceNumber) {
        return new Editor(this, new Entry(key));
    }

    public synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        File dirty = new File(directory, editor.entry.key + ".tmp");
        if (editor.stream != null) {
            editor.stream.close();
        }
        if (!success || !dirty.renameTo(new File(directory, editor.entry.key))) {
            dirty.delete();
        }
    }

    public synchronized boolean remove(String key) {
        return new File(directory, key).delete();
    }

    public static final class Entry {
        public final String key;

        public Entry(String key) {
            this.key = key;
        }
    }

    public static final class Snapshot implements Closeable {
        public final InputStream[] files;

        public Snapshot(InputStream[] files) {
            this.files = files;
        }

        @Override
        public void close() throws IOException {
            for (InputStream in : files) {
                in.close();
            }
        }
    }

    public static final class Editor {
        public final DiskCache diskCache;
        public final Entry entry;
        public OutputStream stream;
        public boolean hasErrors;
        public boolean committed;

        public Editor(DiskCache diskCache, Entry entry) {
            this.diskCache = diskCache;
            this.entry = entry;
        }

        /**
         * A write error sets hasErrors instead of throwing. The cache holds one file per entry, so
         * index is always 0.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            stream = new FilterOutputStream(new FileOutputStream(new File(diskCache.directory, entry.key + ".tmp"))) {
                @Override
                public void write(int b) {
                    try {
                        out.write(b);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    try {
                        out.write(b, off, len);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }
            };
            return stream;
        }
    }
}
