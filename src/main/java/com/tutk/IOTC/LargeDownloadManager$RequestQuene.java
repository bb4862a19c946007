package com.tutk.IOTC;

import java.util.LinkedList;

/**
 * FIFO of download requests; every method is synchronized so producer and consumer threads can
 * share it.
 */
public class LargeDownloadManager$RequestQuene {
    private LinkedList queue;

    public LargeDownloadManager$RequestQuene(LargeDownloadManager manager) {
        this.queue = new LinkedList();
    }

    /**
     * Returns null instead of throwing when empty.
     */
    public synchronized LargeDownloadManager$RequestQuene$DownloadInfo Dequeue() {
        return this.queue.isEmpty()?null:(LargeDownloadManager$RequestQuene$DownloadInfo)this.queue.removeFirst();
    }

    public synchronized void Enqueue(String serialNum, String fileName) {
        this.queue.addLast(new LargeDownloadManager$RequestQuene$DownloadInfo(this, serialNum, fileName));
    }

    public synchronized boolean isEmpty() {
        return this.queue.isEmpty();
    }

    public synchronized void removeAll() {
        if(!this.queue.isEmpty()) {
            this.queue.clear();
        }

    }
}
