// Stand-in for the Swissbit WORM API's export callback.
package com.secureflashcard.wormapi;

public abstract class WormExportTarIncrementalCallback {

    /** Gets the next block of export data; a negative answer stops the export. */
    public abstract int onNewData(byte[] data, long processedBlocks, long totalBlocks);
}
