/*
 * Runs FirmwareUpgrader against a fake BleConnection that records each frame written and each
 * callback fired. An upgrade writes a 0x84 command and waits for a 20-byte image-info reply. It
 * then writes an erase command, and on the erase reply it writes program and then verify packets,
 * after which the link's startPolling is called. A reply to the verify ends the upgrade with a
 * 0x83 frame. Replies are fed through onData with a MAC, and a short or refusing reply ends in
 * onError with nothing more written.
 */
package flash

import app.ble.BleConnection
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The fee0 flash exchange at the default MTU (23): commands, 16-byte program/verify packets, and the replies that stop it. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpgraderTest {
    @get:Rule val tmp = TemporaryFolder()
    private val mac = "C8:47:8C:00:12:10"

    /** A connection whose GATT writes are recorded; BleConnection's own writeInChunks splits them. */
    private inner class Link : BleConnection(mac) {
        val writes = CopyOnWriteArrayList<ByteArray>()
        val polling = CountDownLatch(1)
        /**
         * Marks the link connected and gives it a GATT from Robolectric's shadowed device, with no
         * real connection made.
         */
        init { connected = true; gatt = device.connectGatt(RuntimeEnvironment.getApplication(), false, this) }
        /**
         * Clones each frame so a later change to the caller's buffer can't alter what was
         * recorded. Returning true reports every write as sent.
         */
        override fun writeData(data: ByteArray, turnback: Boolean): Boolean { writes += data.clone(); return true }
        /**
         * Counts down the latch the tests await. By then the upgrader has written all its program
         * and verify packets.
         */
        override fun startPolling() = polling.countDown()
    }

    /**
     * Records events as strings, with progress as "program current/total". The list is concurrent
     * because the test reads it while the upgrade may still be writing from another thread.
     */
    private class Calls : DownloadCallback {
        val seen = CopyOnWriteArrayList<String>()
        override fun onEraseStart() { seen += "eraseStart" }
        override fun onEraseComplete() { seen += "eraseComplete" }
        override fun onProgramStart() {}
        override fun onProgramProgress(current: Int, total: Int) { seen += "program $current/$total" }
        override fun onProgramComplete() { seen += "programComplete" }
        override fun onVerifyStart() {}
        override fun onVerifyProgress(current: Int, total: Int) { seen += "verify $current/$total" }
        override fun onVerifyComplete() { seen += "verifyComplete" }
        override fun onUpgradeComplete() { seen += "complete" }
        override fun onError(msg: String) { seen += "error $msg" }
        override fun onCancel() { seen += "cancel" }
    }

    private val image = ByteArray(100) { (it + 1).toByte() }
    /**
     * Builds a 20-byte frame: the head bytes first, then the data, with zeros in the rest. For
     * example, frame(0x80, 16, 2, 0, data = sixteen bytes) puts the command, the payload size 16
     * and address unit 2 ahead of the 16 image bytes, which start at offset 4.
     */
    private fun frame(vararg head: Int, data: ByteArray = ByteArray(0)) =
        ByteArray(20).also { f -> head.forEachIndexed { i, b -> f[i] = b.toByte() }; data.copyInto(f, head.size) }
    /**
     * Its block size leads the upgrader to erase a single block for the 100-byte image.
     */
    private val imageInfo = frame(0, 0, 0, 0, 0, 0x00, 0x10) // block size 4096
    /**
     * An all-zero reply counts as success, and a first byte of 1 counts as refusal.
     */
    private val ok = ByteArray(20)
    private val refused = frame(1)

    /**
     * Each call makes a new link, image file and upgrader. startUpgrade writes the first command
     * at once, so writes[0] is already there when this returns.
     */
    private fun start(): Triple<Link, FirmwareUpgrader, Calls> {
        val link = Link()
        val calls = Calls()
        val file = tmp.newFile().apply { writeBytes(image) }
        val upgrader = FirmwareUpgrader.create(link)
        upgrader.startUpgrade(file, calls)
        return Triple(link, upgrader, calls)
    }

    @Test
    fun startEraseProgramVerifyAndEndFrames() {
        val (link, upgrader, calls) = start()
        assertArrayEquals(frame(0x84, 0x12), link.writes[0])
        upgrader.onData(imageInfo, "00:11:22:33:44:55") // another device's reply is not this upgrade's
        assertEquals(1, link.writes.size)
        upgrader.onData(imageInfo, mac)
        assertArrayEquals("erase 1 block from 0", frame(0x81, 0, 0, 0, 1, 0), link.writes[1])
        upgrader.onData(ok, mac)
        upgrader.onData(ok, mac) // a second reply to the erase starts no second programming
        // Waits for the asynchronous program and verify writes to finish.
        assertTrue(link.polling.await(10, TimeUnit.SECONDS))

        // 100 bytes: six packets of 16 and one of 4, addressed in 16-byte units, payload size always 16
        for (cmd in listOf(0x80, 0x82)) {
            // The third byte counts 16-byte units. Packet 6 therefore holds bytes 96 to 99, still
            // says 16, and is zero past its 4 real bytes.
            val packets = link.writes.filter { it[0] == cmd.toByte() }
            assertEquals(7, packets.size)
            packets.forEachIndexed { i, p ->
                assertArrayEquals("packet $i", frame(cmd, 16, i, 0, data = image.copyOfRange(i * 16, minOf(100, i * 16 + 16))), p)
            }
        }
        // This ok answers the verify, and the upgrader then writes the end frame.
        upgrader.onData(ok, mac)
        upgrader.onData(ok, mac) // nor does a reply after the verify result end it twice
        assertArrayEquals(frame(0x83, 0x12), link.writes.last())
        assertEquals(1, link.writes.count { it[0] == 0x83.toByte() })
        // Progress events other than each phase's final 100/100 are filtered out, so only the
        // order of the phases and their final totals are compared.
        assertEquals(listOf("eraseStart", "eraseComplete", "program 100/100", "programComplete", "verify 100/100", "verifyComplete", "complete"),
            calls.seen.filter { !it.startsWith("program ") && !it.startsWith("verify ") || it.endsWith("100/100") })
    }

    @Test
    fun repliesThatRefuseStopTheUpgrade() {
        start().let { (link, upgrader, calls) ->
            upgrader.onData(imageInfo.copyOf(19), mac) // image info is 20 bytes or nothing
            // The short reply stops the upgrade before any erase is written, leaving only the
            // first command.
            assertEquals(listOf("error imageInfo fail!"), calls.seen)
            assertEquals(1, link.writes.size)
        }
        start().let { (link, upgrader, calls) ->
            upgrader.onData(imageInfo, mac)
            upgrader.onData(refused, mac)
            // The erase failure is awaited with waitFor rather than checked at once.
            assertTrue(waitFor { calls.seen.contains("error erase fail!") })
            assertEquals(2, link.writes.size)
        }
        start().let { (link, upgrader, calls) ->
            upgrader.onData(imageInfo, mac)
            upgrader.onData(ok, mac)
            assertTrue(link.polling.await(10, TimeUnit.SECONDS))
            upgrader.onData(refused, mac)
            assertEquals("error verify fail!", calls.seen.last())
            // A refused verify reply reports an error and writes no end frame.
            assertTrue(link.writes.none { it[0] == 0x83.toByte() })
        }
    }

    /**
     * Polls ok every 20 ms for up to 5 seconds. It returns false on timeout, so the caller's
     * assertTrue fails instead of the test hanging.
     */
    private fun waitFor(ok: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5_000
        while (!ok()) { if (System.currentTimeMillis() > end) return false; Thread.sleep(20) }
        return true
    }
}
