// Stand-in for kalle's download.Download (see com.yanzhenjie.kalle.Kalle): the progress listener.
package com.yanzhenjie.kalle.download;

public interface Download {
    interface ProgressBar {
        void onProgress(int progress, long byteCount, long speed);
    }
}
