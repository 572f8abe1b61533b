// Stand-in for the cn.woblog downloader's DownloadService: hands out a manager that downloads over HTTP on a worker thread and reports on the main thread.
package cn.woblog.android.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;

public final class DownloadService {
    private static DownloadManager sDownloadManager;

    private DownloadService() {
    }

    /**
     * The context argument is ignored in this stub, unlike the library's DownloadService, which
     * passes it on when it builds its download manager.
     */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (sDownloadManager == null) {
            sDownloadManager = new HttpDownloadManager();
        }
        return sDownloadManager;
    }

    private static final class HttpDownloadManager implements DownloadManager {
        private static final long PROGRESS_INTERVAL_MS = 200;

        @Override
        public void download(final DownloadInfo info) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runDownload(info, mainHandler);
                }
            }, "download").start();
        }

        private void runDownload(DownloadInfo info, final Handler mainHandler) {
            final DownloadListener listener = info.getDownloadListener();
            final CountDownLatch started = new CountDownLatch(1);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null) {
                            listener.onStart();
                        }
                    } finally {
                        started.countDown();
                    }
                }
            });
            HttpURLConnection connection = null;
            try {
                started.await();
                connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new DownloadException("HTTP " + code + " for " + info.getUrl());
                }
                long length = connection.getContentLengthLong();
                long read = 0;
                long lastReport = 0;
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(info.getPath());
                try {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            postProgress(mainHandler, listener, read, length > 0 ? length : read);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (read == 0) {
                    throw new DownloadException("empty download from " + info.getUrl());
                }
                if (length > 0 && read != length) {
                    throw new DownloadException("incomplete download: " + read + " of " + length + " bytes");
                }
                postProgress(mainHandler, listener, read, length > 0 ? length : read);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadSuccess();
                        }
                    }
                });
            } catch (DownloadException e) {
                postFailure(mainHandler, listener, e);
            } catch (IOException e) {
                postFailure(mainHandler, listener, new DownloadException(e.toString(), e));
            } catch (InterruptedException e) {
                postFailure(mainHandler, listener, new DownloadException("interrupted", e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private static void postProgress(Handler mainHandler, final DownloadListener listener,
                                         final long progress, final long size) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloading(progress, size);
                    }
                }
            });
        }

        private static void postFailure(Handler mainHandler, final DownloadListener listener,
                                        final DownloadException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloadFailed(e);
                    }
                }
            });
        }
    }
}
