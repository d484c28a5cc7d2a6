/*
 * Adapts a WormStorage opened at a path to the ITSE export. exportData opens the target file and
 * passes the stream and the caller's callback to a SwissbitTSEExportCallback, which the storage's
 * incremental tar export is given.
 */
package com.tormetra.android.pos.fiscalisation.de.swissbit;

import com.secureflashcard.wormapi.WormStorage;
import com.tormetra.base.poji.tse.ITSE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SwissbitTSE implements ITSE {

    static final String LOGTAG = "com.tormetra.android.pos.fiscalisation.de.swissbit.SwissbitTSE";

    private final WormStorage worm;

    public SwissbitTSE(String tsePath) {
        worm = new WormStorage(tsePath);
    }

    /** The file is closed here: the callback never does. */
    @Override
    public void exportData(File target, ExportCallback callback) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(target)) {
            worm.exportTarIncremental(new SwissbitTSEExportCallback(this, fos, callback));
        }
    }
}
