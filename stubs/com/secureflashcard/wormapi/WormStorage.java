// Stand-in for the Swissbit WORM API's TSE device: hands out the file that it is given in blocks.
package com.secureflashcard.wormapi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class WormStorage {

    private static final int BLOCK_SIZE = 512;

    private final File exportData;

    public WormStorage(String path) {
        exportData = new File(path);
    }

    public void exportTarIncremental(WormExportTarIncrementalCallback callback) throws IOException {
        byte[] data = Files.readAllBytes(exportData.toPath());
        long totalBlocks = (data.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
        for (int block = 0; block < totalBlocks; block++) {
            byte[] next = Arrays.copyOfRange(data, block * BLOCK_SIZE, Math.min(data.length, (block + 1) * BLOCK_SIZE));
            if (callback.onNewData(next, block + 1, totalBlocks) < 0) {
                throw new IOException("Export stopped by the callback at block " + (block + 1));
            }
        }
    }
}
