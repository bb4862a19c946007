package com.tutk.IOTC;

import java.util.LinkedList;

/**
 * FIFO of string items; all access is synchronized for cross-thread use.
 */
public class SingleDownloadManager$RequestQuene {
    private LinkedList queue;

    public SingleDownloadManager$RequestQuene(SingleDownloadManager manager) {
        this.queue = new LinkedList();
    }

    /**
     * Returns null when empty rather than throwing.
     */
    public synchronized String Dequeue() {
        return this.queue.isEmpty()?null:(String)this.queue.removeFirst();
    }

    public synchronized void Enqueue(String item) {
        this.queue.addLast(item);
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
