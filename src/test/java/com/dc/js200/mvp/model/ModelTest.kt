package com.dc.js200.mvp.model

import app.Fresh.at
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The model rules the screens and the BLE commands read: threshold order, chart parsing, status bits. */
@RunWith(RobolectricTestRunner::class)
class ModelTest {

    @Test
    fun batteryInfoThresholdList() {
        val info = BatteryInfo()
        // nothing stored: the 12 V defaults (any battType but 4), highest first; battType 4: the 24 V series
        assertEquals(12.9f, info.getList()[0], 0f)
        info.setSocVoltages("[]")
        info.setBattType(4)
        assertEquals(listOf(25.4f, 24.00f), info.getList().let { listOf(it.first(), it.last()) })
        // stored ascending (AddDeviceActivity sorts before saving); read back highest first, like the defaults
        info.setSocVoltages("[11.8,12.0,12.2,12.4,12.6,12.8]")
        assertEquals(listOf(12.8f, 12.6f, 12.4f, 12.2f, 12.0f, 11.8f), info.getList())
        assertEquals(info.getList(), info.getList()) // reading does not change what is stored
        assertEquals(6, info.powerValue1())
        assertFalse(info.machineError()) // no status reads as "00000000"
    }

    @Test
    fun crankBeanParsingAndProgress() {
        val crank = CrankBean()
        assertTrue(crank.getBattList().isEmpty()) // no chart: an empty list, not null
        crank.setChartBatt("[12.5,9.1,11.8]")
        crank.setChartAssist("[]")
        assertEquals(listOf(12.5f, 9.1f, 11.8f), crank.getBattList())
        assertTrue(crank.getAssistList().isEmpty())
        crank.setTime(at(2024, 3, 5, 23, 59))
        assertEquals("2024-03", crank.getTestTimeStr())
        crank.setRatio(130)
        assertEquals(100, crank.ratio())
        // three bands: up to maxV -> 0..60, maxV..14 V -> 60..80, above 14 V 20 per 2 V
        val progress = listOf(4f, 8f, 11f, 14f, 15f).map { crank.setVol(it); crank.getVoltProgress(false) }
        assertEquals(listOf(30, 60, 70, 80, 90), progress)
        crank.setVol(9.6f)
        assertEquals(60, crank.getVoltProgress(true))
    }

    @Test
    fun realBeanStatusBits() {
        val real = RealBean()
        assertTrue(real.assistFun()) // default "00000100"
        assertTrue(real.isBatteryConnect())
        assertTrue(real.isAssistGood())
        real.setAssistStatus2String("01110001")
        assertTrue(real.assistLTP() && real.assistOTP())
        assertFalse(real.assistFun() || real.isBatteryConnect() || real.isAssistGood())
        real.setCode2String("11111111") // positions 1, 3 and 6 are never reported
        assertEquals("#04 #08 #05 #07 #06", real.getCodeNo())
        real.setCode2String("00000000")
        assertEquals("", real.getCodeNo())
    }

    @Test
    fun historyBeanRules() {
        val bean = HistoryBean(at(2024, 12, 31, 23, 59), 13.0f, 80)
        assertEquals("2024-12-31", bean.getyyyyMMddString())
        assertEquals("2024-12", bean.getyyyyMMString())
        assertTrue(bean.isVoltageError(false))
        assertFalse(bean.isVoltageError(true))
        bean.setVol(14.8f)
        assertTrue(bean.isVoltageError(true))
        assertEquals("2024-12", DayItemStatus(0, 0, "2024-12-31", "m").getYYYYMM())
    }
}
