/*
 * Downloads a URL into a file by first asking HttpUtil for the content length, sizing the file to
 * it, then fetching up to three byte ranges, each written at its own offset. Tasks are registered
 * by URL with add and run with download. Each task's counters and call list are guarded by the
 * task's own monitor, and listener calls are posted to the main looper whatever thread the
 * callbacks run on. A failure stops the run and reports onPause once; cancel stops, deletes the
 * file and reports onCancel.
 */
package cn.nortevex.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.BufferedSource;

/**
 * Downloads a file in a few ranged parts through HttpUtil, each part written at its offset into
 * the file. The listener is called on the main thread. A failed download stops and reports
 * onPause; download(url) starts it again from the beginning.
 */
public class DownloadManager {
    /**
     * Number of ranged parts; a file shorter than this many bytes is fetched as one part.
     */
    private static final int PARTS = 3;
    private static DownloadManager mInstance;
    /**
     * Concurrent because partFinished removes entries from part callbacks while add, download and
     * cancel run on the caller's thread.
     */
    private final Map<String, DownloadTask> mTasks = new ConcurrentHashMap<String, DownloadTask>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }
        return mInstance;
    }

    /**
     * files/download, a folder the manifest's FileProvider shares.
     */
    public String getDefaultDirectory(Context context) {
        // The folder is not created here; start's mkdirs makes it.
        return context.getFilesDir() + File.separator + "download";
    }

    public void add(String url, String directory, String fileName, DownloadListner listener) {
        // Only registers the task; nothing is fetched until download is called with the same URL.
        mTasks.put(url, new DownloadTask(url, new File(directory, fileName), listener));
    }

    public void download(String url) {
        // An unknown URL, or one already removed by partFinished or cancel, is ignored.
        DownloadTask task = mTasks.get(url);
        if (task != null) {
            task.start();
        }
    }

    public void cancel(String url) {
        // Removed first, so a later download(url) does nothing until add is called again.
        DownloadTask task = mTasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * One download's state; each start repeats the length request and fetches every part from its
     * first byte.
     */
    private class DownloadTask {
        private final String url;
        private final File file;
        private final DownloadListner listener;
        private final List<Call> calls = new ArrayList<Call>();
        /**
         * Volatile because the part loop reads it without the lock, to quit writing soon after
         * fail or cancel.
         */
        private volatile boolean stopped;
        /**
         * Set only by cancel; checked as each part ends so a part still writing does not leave the
         * file behind.
         */
        private boolean cancelled;
        private long total;
        private long done;
        /**
         * Parts not yet finished; the call that brings it to zero reports onFinished.
         */
        private int partsLeft;

        DownloadTask(String url, File file, DownloadListner listener) {
            this.url = url;
            this.file = file;
            this.listener = listener;
        }

        synchronized void start() {
            // Reset so a task stopped by an earlier fail can run again.
            stopped = false;
            cancelled = false;
            calls.clear();
            file.getParentFile().mkdirs();
            try {
                HttpUtil.getInstance().getContentLength(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        fail();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // OkHttp gives -1 when the server sends no length, which the check below
                        // treats as a failure.
                        long length = response.body().contentLength();
                        boolean ok = response.isSuccessful();
                        response.close();
                        if (ok && length > 0) {
                            startParts(length);
                        } else {
                            fail();
                        }
                    }
                });
            } catch (IOException e) {
                fail();
            }
        }

        private void startParts(long length) {
            int parts;
            // The stopped check and the reset share the lock, so a fail or cancel during the
            // length request ends the run here.
            synchronized (this) {
                if (stopped) {
                    return;
                }
                try {
                    // Sizing the file first lets parts write at their offsets in any order;
                    // setLength also cuts a longer old file down.
                    RandomAccessFile raf = new RandomAccessFile(file, "rw");
                    raf.setLength(length);
                    raf.close();
                } catch (IOException e) {
                    fail();
                    return;
                }
                // Example: length 2 gives one part; length 10 gives three.
                parts = length < PARTS ? 1 : PARTS;
                total = length;
                done = 0;
                partsLeft = parts;
            }
            // Example: length 10 gives partSize 3 and ranges 0-2, 3-5 and 6-9; the last part takes
            // the remainder.
            long partSize = length / parts;
            try {
                for (int i = 0; i < parts; i++) {
                    long start = i * partSize;
                    long end = i == parts - 1 ? length - 1 : start + partSize - 1;
                    HttpUtil.getInstance().downloadFileByRange(url, start, end, new PartCallback(start, end));
                }
            } catch (IOException e) {
                fail();
            }
        }

        private class PartCallback implements Callback {
            private final long start;
            private final long end;

            PartCallback(long start, long end) {
                this.start = start;
                this.end = end;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                fail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                RandomAccessFile raf = null;
                try {
                    synchronized (DownloadTask.this) {
                        if (stopped) {
                            return;
                        }
                        // Recorded so stop can cancel this call; a part arriving after stop
                        // returns at once, and finally still closes the response.
                        calls.add(call);
                    }
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    BufferedSource source = response.body().source();
                    if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                        // The server sent the whole file: skip to this part.
                        source.skip(start);
                    }
                    InputStream in = source.inputStream();
                    raf = new RandomAccessFile(file, "rw");
                    raf.seek(start);
                    byte[] buffer = new byte[8192];
                    // Inclusive range: start 3 and end 5 give 3 bytes.
                    long remaining = end - start + 1;
                    while (remaining > 0) {
                        // Reads no more than the part still needs, so a whole-file body stops at
                        // the part's end.
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                        if (n == -1) {
                            throw new IOException("part ended early");
                        }
                        // Checked after each read, so fail or cancel from elsewhere stops this
                        // part within one buffer, without writing what was just read.
                        if (stopped) {
                            return;
                        }
                        raf.write(buffer, 0, n);
                        remaining -= n;
                        progress(n);
                    }
                    partFinished();
                } catch (IOException e) {
                    // A read or write error in any one part fails the whole task.
                    fail();
                } finally {
                    response.close();
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException ignored) {
                        }
                    }
                    synchronized (DownloadTask.this) {
                        // A part still writing when cancel came may have made the file again.
                        if (cancelled) {
                            file.delete();
                        }
                    }
                }
            }
        }

        /**
         * Example: total 10 and done reaching 3 post 0.3; the runnable skips the listener if the
         * task has stopped meanwhile.
         */
        private synchronized void progress(int bytes) {
            done += bytes;
            final float progress = (float) done / total;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        listener.onProgress(progress);
                    }
                }
            });
        }

        private synchronized void partFinished() {
            if (stopped || --partsLeft > 0) {
                return;
            }
            // The two-argument remove drops the entry only while it still maps to this task.
            mTasks.remove(url, this);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished();
                }
            });
        }

        /**
         * The first failing part reports onPause; later failures of other parts, and failures
         * after cancel, return here.
         */
        private synchronized void fail() {
            if (stopped) {
                return;
            }
            stop();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPause();
                }
            });
        }

        synchronized void cancel() {
            // Set before stop so parts still writing delete the file in their finally.
            cancelled = true;
            stop();
            file.delete();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }

        /**
         * Runs only under the task's lock, from fail and cancel; a cancelled call's read throws,
         * and that IOException reaches fail, which returns since stopped is set.
         */
        private void stop() {
            stopped = true;
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }
}
