package com.tormetra.base.poji.tse;

import java.io.File;
import java.io.IOException;

public interface ITSE {

    interface ExportCallback {
        void onNextData(byte[] data, long processedBlocks, long totalBlocks);
    }

    /** Exports the TSE's data into the file, handing each block to the callback as well. */
    void exportData(File target, ExportCallback callback) throws IOException;
}
