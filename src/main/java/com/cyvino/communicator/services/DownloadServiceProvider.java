package com.cyvino.communicator.services;

/** A host screen bound to ServiceDownloadManger; null until the binding connects. */
public interface DownloadServiceProvider {
    ServiceDownloadManger getDownloadManager();
}
