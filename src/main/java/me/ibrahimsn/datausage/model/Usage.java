/*
 * Holds a download and an upload total that readers add together, as the list adapter and
 * UsageMonitor do.
 */
package me.ibrahimsn.datausage.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Download and upload in KB. Bits 1 and 2 of defaultsMask start download and upload at 0.
 */
public final class Usage {
    private float download;
    private float upload;

    /**
     * With download 5, upload 7 and mask 1, download starts at 0 and upload at 7; mask 3 zeroes
     * both.
     */
    public Usage(float download, float upload, int defaultsMask, DefaultConstructorMarker marker) {
        this.download = (defaultsMask & 1) != 0 ? 0f : download;
        this.upload = (defaultsMask & 2) != 0 ? 0f : upload;
    }

    public float getDownload() {
        return download;
    }

    public void setDownload(float download) {
        this.download = download;
    }

    public float getUpload() {
        return upload;
    }

    public void setUpload(float upload) {
        this.upload = upload;
    }
}
