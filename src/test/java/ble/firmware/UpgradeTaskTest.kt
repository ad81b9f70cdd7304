/*
 * Drives UpgradeTask against a fake BleConnection and checks the OAD stream it produces. run()
 * writes an image to a temporary file, loads it and waits for the listener to end. Link records
 * every ask and write and lets a test-chosen rule refuse writes, so a test can check the resend
 * path and the failure on a dropped link from the recorded traffic.
 */
package ble.firmware

import app.ble.BleConnection
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The ffc0 (OAD) stream: prepare, header from the image, indexed 16-byte blocks; a failed write is sent again, a dropped link fails. */
@RunWith(RobolectricTestRunner::class)
class UpgradeTaskTest {
    /**
     * Each run() takes a new empty file from this folder, so no image is left over from another
     * test.
     */
    @get:Rule val tmp = TemporaryFolder()

    /** ffc1 (ask) and ffc2 (write) as seen on the air; [refuse] decides which write attempts fail. */
    private class Link(val refuse: (attempt: Int, data: ByteArray) -> Boolean) : BleConnection("C8:47:8C:00:12:20") {
        // Copy-on-write lists and a volatile flag, so writes the task makes are visible to the
        // test thread once the latch is released.
        val asks = CopyOnWriteArrayList<ByteArray>()
        val writes = CopyOnWriteArrayList<ByteArray>()
        @Volatile var up = true
        override fun isConnected() = up
        override fun sendOadAskCommand(data: ByteArray): Boolean { asks += data.clone(); return true }
        override fun sendOadWriteCommand(data: ByteArray): Boolean {
            // Writes are counted before this one is added: the prepare is attempt 0, block 0 is
            // attempt 1, block 1 is attempt 2.
            val attempt = writes.size
            writes += data.clone()
            // A false return tells the task this write failed.
            return !refuse(attempt, data)
        }
    }

    private class Listener : UpgradeTask.UpgradeListener {
        val progress = CopyOnWriteArrayList<Float>()
        val seen = CopyOnWriteArrayList<String>()
        /**
         * A count of one: whichever of success or failure comes first releases run().
         */
        val ended = CountDownLatch(1)
        override fun onProgress(percent: Float) { progress += percent }
        override fun onFailure() { seen += "failure"; ended.countDown() }
        override fun onSuccess() { seen += "success"; ended.countDown() }
    }

    /** 64 bytes: address 0x0001 (type B) at 4..5, 16 words = 4 blocks at 6..7, checksum at 8..11. */
    private val image = ByteArray(64) { (it + 1).toByte() }.apply { this[4] = 1; this[5] = 0; this[6] = 16; this[7] = 0 }

    /**
     * Fails the test if no end comes within 20 s, and checks that the header parsed from the image
     * reads type 'B'.
     */
    private fun run(link: Link, image: ByteArray = this.image): Listener {
        val listener = Listener()
        val task = UpgradeTask.create(link).setListener(listener)
        task.loadFirmware(tmp.newFile().apply { writeBytes(image) })
        assertTrue(listener.ended.await(20, TimeUnit.SECONDS))
        assertEquals('B', task.header.type)
        return listener
    }

    @Test
    fun blocksFollowThePrepareAndHeaderAndAFailedWriteIsResent() {
        // the first try of block 2 fails
        val link = Link { attempt, data -> data.size == 18 && data[0] == 2.toByte() && link2Tries++ == 0 }
        val listener = run(link)
        assertEquals(listOf("success"), listener.seen)
        assertArrayEquals(byteArrayOf(12, 0, 12, 0, 0, 0, 50, 0), link.writes[0])
        // The single ask is image bytes 4..11 (address 1, 0; length 16, 0; checksum 9, 10, 11, 12)
        // followed by four zero bytes.
        assertArrayEquals(byteArrayOf(1, 0, 16, 0, 9, 10, 11, 12, 0, 0, 0, 0), link.asks.single())
        val blocks = link.writes.drop(1)
        // Block 2 appears twice because the refused try is sent again before block 3.
        assertEquals(listOf(0, 1, 2, 2, 3), blocks.map { it[0].toInt() })
        // A length of 16 four-byte words makes 64 bytes, so 4 blocks; each is its index as two
        // little-endian bytes followed by the 16 image bytes at index × 16.
        blocks.distinctBy { it[0] }.forEachIndexed { i, b ->
            assertArrayEquals(byteArrayOf(i.toByte(), 0) + image.copyOfRange(i * 16, i * 16 + 16), b)
        }
        // Progress comes once per accepted block, so five block writes give four values.
        assertEquals(listOf(25f, 50f, 75f, 100f), listener.progress)
    }

    @Test
    fun aDroppedLinkFailsTheUpgrade() {
        // lateinit lets the refuse lambda reach the link it is passed to.
        lateinit var link: Link
        // Attempt 2 is block 1: the link drops and that write and every later one is refused, so
        // only block 0 counts.
        link = Link { attempt, _ -> if (attempt == 2) link.up = false; attempt >= 2 }
        val listener = run(link)
        assertEquals(listOf("failure"), listener.seen)
        assertEquals(listOf(25f), listener.progress)
    }

    @Test
    fun aLengthWordWithItsTopBitSetIsSentAsBlocks() {
        // 0x8000 words, an image of 128 KB: the blocks go out until the link drops
        val big = image.copyOf().apply { this[6] = 0; this[7] = 0x80.toByte() }
        lateinit var link: Link
        link = Link { attempt, _ -> if (attempt == 2) link.up = false; attempt >= 2 }
        val listener = run(link, big)
        assertEquals(listOf("failure"), listener.seen)
        // After block 0 alone, progress is 100 / 8192, about 0.0122.
        assertEquals(listOf(100f / 0x2000), listener.progress)
    }

    /**
     * JUnit makes a new instance for each test, so the count starts at 0 each time.
     */
    private var link2Tries = 0
}
