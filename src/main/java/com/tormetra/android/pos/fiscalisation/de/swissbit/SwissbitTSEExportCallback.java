/*
 * Writes each chunk of an incremental TAR export from the Swissbit library to a file and forwards
 * it, with block progress, to an ITSE export callback. The return code of onNewData reports to the
 * library whether the chunk was handled.
 */
package com.tormetra.android.pos.fiscalisation.de.swissbit;

import com.secureflashcard.wormapi.WormExportTarIncrementalCallback;
import com.tormetra.android.log.WiLog;
import com.tormetra.base.poji.tse.ITSE;

import java.io.FileOutputStream;
import java.io.IOException;

class SwissbitTSEExportCallback extends WormExportTarIncrementalCallback {

	FileOutputStream fos;
	ITSE.ExportCallback callback;
	SwissbitTSE swissbitTSE;

	SwissbitTSEExportCallback(SwissbitTSE swissbitTSE, FileOutputStream fos, ITSE.ExportCallback callback){
		this.swissbitTSE = swissbitTSE;
		this.fos = fos;
		this.callback = callback;
	}

	@Override
	public int onNewData(byte[] bytes, long processedBlocks, long totalBlocks) {
		WiLog.d(SwissbitTSE.LOGTAG, "export.onNewData: processedBlocks/totalBlocks = " + processedBlocks + "/" + totalBlocks);
		try {
			// The write happens first, so the callback only sees bytes already in the file, and a
			// failed write skips the callback for that chunk.
			fos.write(bytes);
			callback.onNextData(bytes, processedBlocks, totalBlocks);
			return 0; // 0 signals success
		} catch (IOException e) {
			WiLog.e(SwissbitTSE.LOGTAG, "Export failed ", e );
			return -1; // negative value signals failure
		}
	}
}
