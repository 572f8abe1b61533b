// Stand-in for the cn.woblog downloader's DownloadInfo: what to download, where to, and who to tell.
package cn.woblog.android.downloader.domain;

import cn.woblog.android.downloader.callback.DownloadListener;

public class DownloadInfo {
    private final String mUrl;
    private final String mPath;
    private DownloadListener mDownloadListener;

    private DownloadInfo(String url, String path) {
        mUrl = url;
        mPath = path;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getPath() {
        return mPath;
    }

    public DownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    public static class Builder {
        private String mUrl;
        private String mPath;

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        public DownloadInfo build() {
            return new DownloadInfo(mUrl, mPath);
        }
    }
}
