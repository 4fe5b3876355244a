/*
 * Keeps a string-to-string map serialized with Java object streams. The map lives in the app's
 * private file storage, or, without a Context, in a fixed directory on external storage. Each
 * constructor loads the map under the write lock from one of these places. CacheSaver.save writes
 * the whole map back to the place that matches whether context is set. Code outside the class
 * takes the shared read lock through acquireReadLock and releases it through the returned handle.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileBackedCache {
    public static final String CACHE_FILE_NAME = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String EXTERNAL_FILE_NAME = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    public static final String EXTERNAL_DIR_PATH = SdkUtils.xorToString(new byte[]{}, new byte[]{});
    /**
     * Null for the no-argument constructor, which sends CacheSaver.save to external storage.
     */
    public Context context;
    public HashMap<String, String> cache;
    public ReentrantReadWriteLock lock;

    public FileBackedCache(Context ctx) {
        super();
        this.context = ctx;
        this.cache = new HashMap<String, String>();
        this.lock = new ReentrantReadWriteLock();

        this.cache = null;

        System.currentTimeMillis();

        // getFileStreamPath gives the file that openFileOutput with CACHE_FILE_NAME writes in
        // save.
        File f = this.context.getFileStreamPath(CACHE_FILE_NAME);
        this.lock.writeLock().lock();
        try {
            this.cache = FileBackedCache.readCache(f);
            // A missing, unreadable or non-map file leaves an empty map rather than null.
            if (this.cache == null) {
                this.cache = new HashMap<String, String>();
            }
        } catch (Exception e) {
            // Ignore
        } finally {
            this.lock.writeLock().unlock();
        }

        System.currentTimeMillis();
    }

    /**
     * The store on external storage, read from EXTERNAL_DIR_PATH/EXTERNAL_FILE_NAME (CacheSaver writes it there
     * when there is no context).
     */
    public FileBackedCache() {
        // Starts with an empty map, so a failed read, including getCanonicalPath throwing
        // IOException, still leaves a usable cache.
        this.cache = new HashMap<String, String>();
        this.lock = new ReentrantReadWriteLock();
        this.lock.writeLock().lock();
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + EXTERNAL_DIR_PATH);
            HashMap<String, String> stored = FileBackedCache.readCache(new File(dir.getCanonicalPath() + File.separator + EXTERNAL_FILE_NAME));
            if (stored != null) {
                this.cache = stored;
            }
        } catch (Exception e) {
            // Ignore
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Holds the read lock until unlock().
     */
    public ReadLockHandle acquireReadLock() {
        // The lock is taken before the handle is returned. unlock must then run on the same
        // thread, since ReentrantReadWriteLock throws IllegalMonitorStateException when a thread
        // releases a read lock it does not hold.
        this.lock.readLock().lock();
        return new ReadLockHandle(this);
    }

    public static class ReadLockHandle {
        public final FileBackedCache store;

        public ReadLockHandle(FileBackedCache store) {
            this.store = store;
        }

        public void unlock() {
            store.lock.readLock().unlock();
        }
    }

    /**
     * Returns the stored map, or null when the file is missing, cannot be deserialized or holds
     * something other than a HashMap. The cast is unchecked, so entries are not checked to be
     * strings.
     */
    public static HashMap<String, String> readCache(File cacheFile) {
        InputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(cacheFile);
            ois = new ObjectInputStream(fis);
            final Object obj = ois.readObject();
            if ((obj != null) && (obj instanceof HashMap)) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> cache = (HashMap<String, String>)obj;
                return cache;
            }
        } catch (Throwable e) {
            // Ignore
        } finally {
            try {
                // Closing the ObjectInputStream also closes the FileInputStream beneath it; fis is
                // closed directly only when the object stream was never built.
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {

            }
        }
        return null;
    }

    public class CacheSaver {

        public void save() {
            // A read lock lets other readers go on during the write, while keeping writers out
            // until serialization ends.
            FileBackedCache.this.lock.readLock().lock();
            ObjectOutputStream oos = null;
            OutputStream os = null;
            try {
                if (FileBackedCache.this.context != null) {
                    os = FileBackedCache.this.context.openFileOutput(CACHE_FILE_NAME, Context.MODE_PRIVATE);
                } else {
                    String sdCardState = Environment.getExternalStorageState();
                    // A stream is opened only when external storage is in the decoded state.
                    // Otherwise os stays null, new ObjectOutputStream throws NullPointerException,
                    // and the catch leaves the file unchanged.
                    if (sdCardState.equals(SdkUtils.xorToString(new byte[]{}, new byte[]{}))) {
                        File rootDir = Environment.getExternalStorageDirectory();

                        File dir = new File(rootDir.getCanonicalPath() + EXTERNAL_DIR_PATH);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        File file = new File(dir.getCanonicalPath() + File.separator + EXTERNAL_FILE_NAME);
                        if (!rootDir.exists()) {
                            rootDir.mkdirs();
                        }

                        // FileOutputStream truncates the file, so the stored map is fully
                        // replaced.
                        os = new FileOutputStream(file);
                    }
                }
                oos = new ObjectOutputStream(os);
                oos.writeObject(FileBackedCache.this.cache);
            } catch (Throwable e) {
                // Ignore
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    } else if (os != null) {
                        os.close();
                    }
                } catch (Throwable e) {
                }
                FileBackedCache.this.lock.readLock().unlock();
            }
            FileBackedCache.this.lock.writeLock().unlock();
        }

    }
}
