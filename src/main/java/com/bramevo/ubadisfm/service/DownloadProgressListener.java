/*
 * Callback interface with one method that receives an int size.
 */
package com.bramevo.ubadisfm.service;

/**
 * 实时获得下载进度
 */
public interface DownloadProgressListener {
    public void onDownloadSize(int size);
}
