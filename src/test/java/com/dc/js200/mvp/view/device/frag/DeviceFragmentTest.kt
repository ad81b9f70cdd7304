/*
 * Exercises the Device tab inside the running main screen. Two devices are stored first, and the
 * test checks the list rows, the check mark on the current device and how that mark follows an
 * event from elsewhere. It then checks renaming through the edit screen, the edit mode that a long
 * press enters, and deletion confirmed in a dialog. The small extension helpers find rows by
 * nickname, so positions never matter, and ScreenRig.pump waits for each asynchronous reload
 * before the next step reads the list.
 */
package com.dc.js200.mvp.view.device.frag

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.database.BatteryInfoDao
import app.database.CrankDao
import app.database.RealDao
import app.helper.AppHelper
import com.dc.js200.R
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.RealBean
import com.dc.js200.mvp.view.ScreenRig
import com.dc.js200.mvp.view.ScreenRig.MAC
import com.dc.js200.mvp.view.ScreenRig.tab
import com.dc.js200.mvp.view.device.activity.AddDeviceActivity
import com.dc.js200.mvp.view.device.activity.AddNoActivity
import dialog.ActionDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Device tab: the Device tab of the running app lists, marks the current, renames and deletes devices. */
@RunWith(RobolectricTestRunner::class)
class DeviceFragmentTest {
    /**
     * A second address, distinct from ScreenRig.MAC, for the device that is deleted while the
     * other one stays.
     */
    private val van = "C8:47:8C:00:04:02"

    /**
     * The adapter's data holds the listed device entries in display order; the helpers below read
     * it to map a nickname to a row.
     */
    private fun DeviceFragment.rows() = contentBinding.deviceRv.adapter as DeviceFragment.MyAdapt
    private fun DeviceFragment.row(name: String): View =
        ScreenRig.row(contentBinding.deviceRv, rows().data.indexOfFirst { it.nickName() == name })
    private fun View.checked() =
        shadowOf(findViewById<ImageView>(R.id.checkImage).drawable).createdFromResId == R.mipmap.ic_checked
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listsPicksRenamesAndDeletesDevices() {
        val app = ScreenRig.fresh()
        val vanInfo = ScreenRig.device("Van", van, battType = 4)
        ScreenRig.device("Car") // saved last: the current one
        // A live reading and a crank are stored under Van so the delete step can show they are
        // removed together with the device.
        RealDao.save(RealBean().apply { setMac(van); setVol(24.8f); setSoc(70) })
        CrankDao.save(ScreenRig.crank(System.currentTimeMillis(), mac = van))

        // Tab index 3 is Device, following the tab order MainActivityTest checks; the device list
        // loads asynchronously, hence the pump that follows.
        val fragment = ScreenRig.launchMain().tab<DeviceFragment>(3)
        assertTrue(ScreenRig.pump { fragment.rows().data.size == 2 })
        assertEquals(setOf("Car", "Van"), fragment.rows().data.map { it.nickName() }.toSet())
        // The MAC column shows the address with its colons removed, wrapped in the mac_format
        // string.
        assertEquals(app.getString(R.string.mac_format, "C8478C000402"), fragment.row("Van").text(R.id.macText))
        assertEquals("JS600 24V", fragment.row("Van").text(R.id.typeText))
        assertTrue(fragment.row("Car").checked())
        assertFalse(fragment.row("Van").checked())

        // picking the current device elsewhere (the Battery tab's list) moves the check mark here
        AppHelper.saveLastMac(van)
        // The last MAC is saved before event code 1 is posted, so whatever the fragment reads when
        // it handles the event already names Van.
        EventBus.getDefault().post(MsgEvent(1, vanInfo))
        assertTrue(ScreenRig.pump { fragment.row("Van").checked() && !fragment.row("Car").checked() })

        // a row opens the edit screen; renaming the current device reloads the list
        shadowOf(app).clearNextStartedActivities()
        fragment.row("Van").findViewById<View>(R.id.itemLayout).performClick()
        val edit = ScreenRig.open<AddDeviceActivity>(ScreenRig.nextStarted()!!)
        // The edit screen's second field holds the colon-free MAC; the first takes the new
        // nickname, and textView2 saves it.
        assertEquals("C8478C000402", edit.binding.editText2.text.toString())
        edit.binding.editText1.setText("Boat")
        edit.binding.textView2.performClick()
        // The test waits for both the edit screen to finish and the reloaded list, then checks the
        // stored nickname and that the rename added no row.
        assertTrue(ScreenRig.pump { edit.isFinishing && fragment.rows().data.any { it.nickName() == "Boat" } })
        assertEquals("Boat", BatteryInfoDao.getNickName(van))
        assertEquals(2, fragment.rows().data.size)

        // long press: edit mode, which "Done" leaves; "Add" opens the add screen
        val bar = fragment.contentBinding
        // A long press turns on edit mode: titleText appears as Done, clicking it hides it again
        // and shows centerText, which is the Add control.
        fragment.row("Boat").findViewById<View>(R.id.itemLayout).performLongClick()
        assertEquals(View.VISIBLE, bar.titleText.visibility)
        bar.titleText.performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(bar.titleText.visibility, bar.centerText.visibility))
        shadowOf(app).clearNextStartedActivities()
        bar.centerText.performClick()
        assertEquals(AddNoActivity::class.java.name, ScreenRig.nextStarted()!!.component!!.className)

        // delete asks first, then clears the device's rows; the other becomes current
        fragment.row("Boat").findViewById<View>(R.id.itemLayout).performLongClick()
        assertTrue(ScreenRig.pump { fragment.row("Boat").findViewById<View>(R.id.deleteLayout).visibility == View.VISIBLE })
        fragment.row("Boat").findViewById<View>(R.id.deleteButton).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ActionDialog
        assertTrue(dialog.isShowing)
        // r3 on the ActionDialog confirms the delete; the removal then runs asynchronously, so the
        // list size is awaited.
        dialog.findViewById<View>(R.id.r3).performClick()
        assertTrue(ScreenRig.pump { fragment.rows().data.size == 1 })
        assertEquals("Car", fragment.rows().data[0].nickName())
        // With Van gone, the last MAC falls back to Car's ScreenRig.MAC, and Van's device, live
        // and crank rows are all checked empty while Car's device row stays.
        assertEquals(MAC, AppHelper.getLastMac())
        assertTrue(ScreenRig.pump { fragment.row("Car").checked() })
        assertFalse(BatteryInfoDao.isExist(van))
        assertNull(RealDao.queryByMac(van))
        assertTrue(CrankDao.queryByTimeRange(van, 0, Long.MAX_VALUE).isEmpty())
        assertTrue(BatteryInfoDao.isExist(MAC))
    }
}
