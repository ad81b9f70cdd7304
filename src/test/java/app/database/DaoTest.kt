/*
 * Checks each DAO object against the app database: saving or inserting a row whose unique key
 * already exists replaces it, month, day and time-range queries keep only matching rows of the
 * asked device, results come in a fixed order, and unknown MACs get fall-back values. Each test
 * writes through the DAO's save or insert methods and reads back through its queries. It then
 * deletes by MAC and checks that a second delete, or a read, finds nothing. The second MAC shows
 * that one device's rows never leak into another's results.
 */
package app.database

import app.Fresh
import app.Fresh.at
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.CrankBean
import com.dc.js200.mvp.model.DayItemStatus
import com.dc.js200.mvp.model.HistoryBean
import com.dc.js200.mvp.model.RealBean
import com.dc.js200.mvp.model.UploadHistory
import com.dc.js200.mvp.model.VersionBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The DAOs against the real tables DbManager creates (UNIQUE keys, filters, order, fall-backs). */
@RunWith(RobolectricTestRunner::class)
class DaoTest {
    /**
     * The device most assertions are about; rows saved under other must stay out of its counts,
     * lists and maps.
     */
    private val mac = "AA:BB:CC:DD:EE:01"
    private val other = "AA:BB:CC:DD:EE:02"

    @Before
    fun setUp() {
        // Runs before every test; counts such as countByMac returning exactly 3 assume no rows are
        // left from other tests.
        Fresh.app()
    }

    /**
     * Every battery built here has battType 4, which is why getBatteryType(mac) reads 4 while an
     * unknown MAC falls back to 1.
     */
    private fun battery(m: String, added: Long, name: String) = BatteryInfo().apply {
        setMac(m); setAddTime(added); setNickName(name); setBattType(4)
    }

    /**
     * uploaded defaults to false, so only cranks saved without true come back from getNotUploaded.
     */
    private fun crank(m: String, time: Long, vol: Float, uploaded: Boolean = false) = CrankBean().apply {
        setMac(m); setTime(time); setVol(vol); isUpload = uploaded
    }

    @Test
    fun batteryInfoDao() {
        // save reports success as true, including the later save that replaces an existing row.
        assertTrue(BatteryInfoDao.save(battery(mac, 100, "old")))
        assertTrue(BatteryInfoDao.save(battery(other, 200, "second")))
        // saving the same mac again replaces the row (UNIQUE mac), flags stored as 0 read back false
        assertTrue(BatteryInfoDao.save(battery(mac, 100, "car").apply {
            // The alarm value "5,9" is read back by powerValue2 as 9, its second comma-separated
            // number; status "00000001" makes machineError true until updateMachineStatus writes
            // "00000000".
            setDayPower(false); setPowerAlarmValue("5,9"); setMachine_status("00000001")
        }))
        val info = BatteryInfoDao.getBatteryInfo(mac)!!
        assertEquals("car", info.nickName())
        assertFalse(info.dayPower())
        // assistFun is never set here, yet it reads true on the stored row.
        assertTrue(info.assistFun())
        assertEquals(9, info.powerValue2())
        assertTrue(info.machineError())
        // other was added at 200 and mac at 100; the replacing save kept add_time 100, so other
        // comes first.
        assertEquals(listOf(other, mac), BatteryInfoDao.getMacs()) // newest add_time first
        assertEquals(4, BatteryInfoDao.getBatteryType(mac))
        // An unknown MAC falls back to battery type 1.
        assertEquals(1, BatteryInfoDao.getBatteryType("unknown"))
        assertEquals("car", BatteryInfoDao.getNickName(mac))
        // An unknown MAC has no nickname, so the MAC without its colons is returned instead.
        assertEquals("AABBCCDDEE09", BatteryInfoDao.getNickName("AA:BB:CC:DD:EE:09"))
        assertTrue(BatteryInfoDao.isExist(mac))
        assertFalse(BatteryInfoDao.isExist("AA:BB:CC:DD:EE:09"))
        assertTrue(BatteryInfoDao.updateMachineStatus("00000000", mac))
        assertFalse(BatteryInfoDao.getBatteryInfo(mac)!!.machineError())
        assertTrue(BatteryInfoDao.deleteByMac(mac))
        // The second delete finds no row and returns false.
        assertFalse(BatteryInfoDao.deleteByMac(mac))
        assertNull(BatteryInfoDao.getBatteryInfo(mac))
    }

    @Test
    fun crankDao() {
        val march = at(2024, 3, 5, 8)
        CrankDao.saveAll(listOf(crank(mac, march, 9.5f), crank(mac, march + 60_000, 9.8f, true),
            crank(mac, at(2024, 4, 1, 8), 10.1f), crank(other, march, 7f)))
        // mac now has three rows: 9.6 at march (replacing 9.5), 9.8 a minute later and 10.1 in
        // April.
        CrankDao.save(crank(mac, march, 9.6f)) // same (mac, test_time): replaced, not added
        assertEquals(3, CrankDao.countByMac(mac))
        // The latest row is the one with the greatest time, the April crank.
        assertEquals(10.1f, CrankDao.getLatestByMac(mac)!!.vol(), 0f)
        assertNull(CrankDao.getLatestByMac("AA:BB:CC:DD:EE:09"))
        // queryByMonth matches the stored month ("yyyy-MM"), newest first
        assertEquals(listOf(9.8f, 9.6f), CrankDao.queryByMonth(mac, "2024-03").map { it.vol() })
        // The month key must be exactly "yyyy-MM"; a full date matches no month and gives an empty
        // list.
        assertTrue(CrankDao.queryByMonth(mac, "2024-03-05").isEmpty())
        // both bounds inclusive
        assertEquals(listOf(9.8f, 9.6f), CrankDao.queryByTimeRange(mac, march, march + 60_000).map { it.vol() })
        // other now has 26 rows in the range: 7f at march and 1f to 25f one second apart after it.
        CrankDao.saveAll((1..25).map { crank(other, march + it * 1000L, it.toFloat(), true) })
        val newest = CrankDao.queryByTimeRange(other, march, march + 100_000)
        // Only 20 of those 26 rows come back, newest first, so the first is 25f.
        assertEquals(20, newest.size)
        assertEquals(25f, newest[0].vol(), 0f)
        // 9.8 and the 25-row batch were saved as uploaded; 9.6 replaced 9.5 with the default
        // false.
        assertEquals(setOf(9.6f, 10.1f, 7f), CrankDao.getNotUploaded().map { it.vol() }.toSet())
        assertTrue(CrankDao.deleteByMac(mac))
        assertEquals(0, CrankDao.countByMac(mac))
    }

    @Test
    fun historyDao() {
        // Three arguments give the start of 5 March, the base of the slot arithmetic below.
        val day = at(2024, 3, 5)
        // The first row falls 3 min 59 s after midnight, inside the 2-minute slot from 2 to 4
        // minutes.
        HistoryDao.insertAll(listOf(
            HistoryBean(mac, day + 3 * 60_000 + 59_000, 12.1f, 80), // slot 1
            HistoryBean(mac, day, 12.5f, 90),                       // slot 0
            HistoryBean(mac, at(2024, 3, 7, 10), 12.3f, 85),
            HistoryBean(mac, at(2024, 4, 1, 10), 11.0f, 20),
            HistoryBean(other, day + 60_000, 13f, 99)))
        // The replacement keeps one row at midnight, so slot 0 later reads soc 91.
        HistoryDao.insertAll(listOf(HistoryBean(mac, day, 12.6f, 91))) // same (mac, timeline): replaced
        // Only 5 March rows of mac come back, oldest first: midnight 12.6, then 12.1.
        assertEquals(listOf(12.6f, 12.1f), HistoryDao.queryByDay(mac, "2024-03-05").map { it.vol() })
        // one inner list per day that has rows, other months and devices left out
        val month = HistoryDao.queryByMonth(mac, at(2024, 3, 20, 15, 30))
        // Any instant in March selects the month; days come in ascending order, 5 March with two
        // rows and 7 March with one.
        assertEquals(listOf(2, 1), month.map { it.size })
        assertEquals("2024-03-07", month[1][0].getyyyyMMddString())

        // 721 slots cover 24 hours at 2 minutes each (720) plus one.
        val slots = HistoryDao.getFillHistoryBeanList(mac, day, day + 86_400_000L - 1, 1)
        assertEquals(721, slots.size)
        assertEquals(91, slots[0].soc())
        assertEquals(80, slots[1].soc())
        // Slot 2 has no row, so it reads soc 1001, and its time is day + 4 min, matching slot k at
        // day + 2k minutes.
        assertEquals(1001, slots[2].soc())
        assertEquals(day + 4 * 60_000, slots[2].time())
        // The last slot's time is the range end plus 2 minutes.
        assertEquals(day + 86_400_000L - 1 + 120_000, slots[720].time())
        // A two-day range gives 1440 + 1 slots.
        assertEquals(1440 + 1, HistoryDao.getFillHistoryBeanList(mac, day, day + 2 * 86_400_000L - 1, 2).size)

        // This row lies an hour after now.
        HistoryDao.insertAll(listOf(HistoryBean(mac, System.currentTimeMillis() + 3_600_000, 12f, 50)))
        // Rows later than the current time are ignored, so the April row is the last timeline.
        assertEquals(at(2024, 4, 1, 10), HistoryDao.getLastTimeline(mac)) // the future row is skipped
        // A MAC without rows gives 0.
        assertEquals(0L, HistoryDao.getLastTimeline("AA:BB:CC:DD:EE:09"))
        assertTrue(HistoryDao.deleteByMac(mac))
        assertFalse(HistoryDao.deleteByMac(mac))
    }

    @Test
    fun recordDaoMonthStatus() {
        assertTrue(RecordDao.save(DayItemStatus(0, 0, "2024-03-07", mac)))
        // Same mac and day, so this row replaces the first; its second constructor argument is
        // read back as batteryVolStatus 2.
        assertTrue(RecordDao.save(DayItemStatus(1, 2, "2024-03-07", mac))) // replaces (mac, day)
        RecordDao.save(DayItemStatus(0, 0, "2024-03-12", mac))
        RecordDao.save(DayItemStatus(0, 0, "2024-03-07", other))
        RecordDao.save(DayItemStatus(0, 0, "2024-04-01", mac))
        // Any instant in March selects March; keys are the "yyyy-MM-dd" days that have rows, so
        // the April row and other's row are left out.
        val map = RecordDao.queryMonthStatus(listOf(mac), at(2024, 3, 31, 23))
        assertEquals(setOf("2024-03-07", "2024-03-12"), map.keys)
        assertEquals(1, map["2024-03-07"]!!.size)
        assertEquals(2, map["2024-03-07"]!![0].batteryVolStatus)
        // Listing both devices puts one entry per device under 7 March.
        assertEquals(2, RecordDao.queryMonthStatus(listOf(mac, other), at(2024, 3, 1))["2024-03-07"]!!.size)
        assertTrue(RecordDao.deleteByMac(mac))
        // After the delete no March day has rows for mac, so the map is empty.
        assertTrue(RecordDao.queryMonthStatus(listOf(mac), at(2024, 3, 1)).isEmpty())
    }

    @Test
    fun uploadHistoryDao() {
        UploadHistoryDao.insertAll(listOf(UploadHistory("2024-03-05", false, mac),
            UploadHistory("2024-03-06", false, mac), UploadHistory("2024-03-05", true, other)))
        // Only rows still marked not uploaded come back; the list is sorted because its order is
        // not asserted.
        assertEquals(listOf("2024-03-05", "2024-03-06"),
            UploadHistoryDao.queryAllNoUploadHistory().map { it.recordDate }.sorted())
        // Same date and mac as a stored row, so its status flips to uploaded.
        UploadHistoryDao.upload(UploadHistory("2024-03-05", true, mac)) // marks that day uploaded
        val left = UploadHistoryDao.queryAllNoUploadHistory()
        assertEquals(listOf("2024-03-06"), left.map { it.recordDate })
        assertFalse(left[0].isUploadStatus)
        // the upload payload is that day's rows with the exposed short names only
        HistoryDao.insertAll(listOf(HistoryBean(mac, at(2024, 3, 6, 1), 12.5f, 90)))
        // The row is inserted after left was fetched, yet it appears here, so data reflects
        // HistoryDao's rows at the time it is read.
        assertEquals("[{\"t\":${at(2024, 3, 6, 1)},\"v\":12.5,\"s\":90}]", left[0].data)
        assertTrue(UploadHistoryDao.deleteByMac(mac))
        // other's only row was already uploaded, so nothing is left once mac is deleted.
        assertTrue(UploadHistoryDao.queryAllNoUploadHistory().isEmpty())
    }

    @Test
    fun versionAndRealDao() {
        assertTrue(VersionDao.save(VersionBean().apply { setMac(mac); setVersion(1.5f); setFlag('B'); setpType("7") }))
        // One row per mac: version, flag and type all come from this second save.
        assertTrue(VersionDao.save(VersionBean().apply { setMac(mac); setVersion(2.1f); setFlag('A'); setpType("8") }))
        val v = VersionDao.queryByMac(mac)!!
        assertEquals(2.1f, v.version(), 0f)
        assertEquals('A', v.flag())
        assertEquals("8", v.pType())
        assertNull(VersionDao.queryByMac(other))
        assertTrue(VersionDao.deleteByMac(mac))
        assertNull(VersionDao.queryByMac(mac))

        RealDao.save(RealBean().apply { setMac(mac); setVol(12.4f) })
        RealDao.save(RealBean().apply { setMac(mac); setVol(12.7f); setCode2String("10000000") })
        RealDao.save(RealBean().apply { setMac(other); setVol(13f); isUpload = true })
        // 12.7 replaced 12.4 for mac, and other's row is already uploaded, so one not-uploaded row
        // is left.
        assertEquals(listOf(12.7f), RealDao.getRealDataNoLoad().map { it.vol() })
        // codeNo of the stored row reads "#04" after setCode2String("10000000").
        assertEquals("#04", RealDao.queryByMac(mac)!!.codeNo)
        assertNull(RealDao.queryByMac("AA:BB:CC:DD:EE:09"))
        assertTrue(RealDao.deleteByMac(mac))
        assertNull(RealDao.queryByMac(mac))
    }
}
