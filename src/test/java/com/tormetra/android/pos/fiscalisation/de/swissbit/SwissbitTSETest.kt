/*
 * Tests SwissbitTSE export on a WormStorage opened at a temporary file holding 1300 bytes from a
 * seeded Random, recording each callback's processed and total counts.
 */
package com.tormetra.android.pos.fiscalisation.de.swissbit

import com.tormetra.base.poji.tse.ITSE
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class SwissbitTSETest {

    @get:Rule
    val folder = TemporaryFolder()

    private val data = Random(1).nextBytes(1300)
    private val tse by lazy { SwissbitTSE(folder.newFile().apply { writeBytes(data) }.path) }
    private val counts = mutableListOf<Pair<Long, Long>>()
    private val callback = ITSE.ExportCallback { _, processed, total -> counts += processed to total }

    @Test
    fun exportLandsWholeInTheFile() {
        val target = folder.newFile()
        tse.exportData(target, callback)
        assertArrayEquals(data, target.readBytes())
        // The whole content must arrive in three callbacks, counted 1, 2 and 3 of 3.
        assertEquals(listOf(1L to 3L, 2L to 3L, 3L to 3L), counts)
    }

    @Test
    fun failedWriteStopsTheExport() {
        // Writes to /dev/full fail, and the IOException must end the export before any callback is
        // recorded.
        assertThrows(IOException::class.java) { tse.exportData(File("/dev/full"), callback) }
        assertEquals(emptyList<Pair<Long, Long>>(), counts)
    }
}
