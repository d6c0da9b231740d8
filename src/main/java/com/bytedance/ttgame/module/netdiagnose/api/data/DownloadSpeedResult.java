/*
 * Immutable report of one timed download; downloadTime is a fractional millisecond count and
 * fileSize the bytes read. Throughput is fileSize / downloadTime only when downloadSuccess is
 * true, e.g. 2,000,000 bytes in 400.0 ms gives 5,000 bytes per ms; a failed result's 0 / 0 gives
 * NaN.
 */
package com.bytedance.ttgame.module.netdiagnose.api.data;

/** Outcome of a download: its time in ms and size in bytes; both 0 when it failed. */
public class DownloadSpeedResult {
    private final String fileUrl;
    private final boolean downloadSuccess;
    private final double downloadTime;
    private final long fileSize;

    public DownloadSpeedResult(String fileUrl, boolean downloadSuccess, double downloadTime, long fileSize) {
        this.fileUrl = fileUrl;
        this.downloadSuccess = downloadSuccess;
        this.downloadTime = downloadTime;
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public boolean isDownloadSuccess() {
        return downloadSuccess;
    }

    public double getDownloadTime() {
        return downloadTime;
    }

    public long getFileSize() {
        return fileSize;
    }
}
