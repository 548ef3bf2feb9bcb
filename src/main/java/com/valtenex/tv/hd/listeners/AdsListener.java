/*
 * Callback interface with one no-argument method, signalled when an ad has finished.
 */
package com.valtenex.tv.hd.listeners;

public interface AdsListener {
    void adFinished();
}
