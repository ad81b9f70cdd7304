/*
 * Drives the app's three dialogs on a Robolectric activity. Each dialog is shown once so its views
 * exist. Its setters are then checked through the views they change. Its buttons are checked by
 * clicking them and watching the dialog close and which listener method ran.
 */
package dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dc.js200.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** ActionDialog / TipsDialog / WaitDialog: set up after the first show(), buttons reach the right listener. */
@RunWith(RobolectricTestRunner::class)
class DialogTest {
    /**
     * Built on first use. setup() takes the activity to resumed so the dialogs have a live window
     * to attach to.
     */
    private val activity: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Test
    fun actionDialogButtons() {
        val calls = mutableListOf<String>()
        val dialog = ActionDialog(activity).apply {
            show() // as every caller does: the setters need the views made on the first show()
            setTitle("Delete?")
            // An empty message hides z3, as the GONE check below shows. A non-empty one later
            // shows it again.
            setMessage("")
            setSureText("Yes")
            setCancelText("No")
            setListener(object : ActionDialog.ClickListener {
                override fun onSure() { calls += "sure" }
                override fun onCancel() { calls += "cancel" }
            })
        }
        fun view(id: Int) = dialog.findViewById<View>(id)
        assertEquals("Delete?", (view(R.id.y3) as TextView).text.toString())
        assertEquals(View.GONE, view(R.id.z3).visibility)
        assertEquals("Yes", (view(R.id.r3) as TextView).text.toString())
        // Every button closes the dialog. r3 calls onSure and w0 calls onCancel. B0 closes without
        // calling either, so its expected list is empty.
        for ((id, expected) in listOf(R.id.r3 to "sure", R.id.w0 to "cancel", R.id.B0 to null)) {
            calls.clear()
            // The dialog is shown again each round because the previous click dismissed it.
            dialog.show()
            view(id).performClick()
            assertFalse(dialog.isShowing)
            assertEquals(listOfNotNull(expected), calls)
        }
        dialog.setMessage("Sure?")
        assertEquals(View.VISIBLE, view(R.id.z3).visibility)
        // Hiding cancel hides both w0 and p0, while the sure button r3 stays visible.
        dialog.setCancelHidden(true) // confirm only
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.w0, R.id.p0, R.id.r3).map { view(it).visibility })
    }

    @Test
    fun tipsAndWaitDialogs() {
        val tips = TipsDialog(activity).apply { show(); setTitle("Help"); setTips("Plug in") }
        // Both the title and the icon dismiss the tips dialog, so each is clicked on a fresh show.
        for (id in listOf(R.id.titleText, R.id.iconImage)) {
            tips.show()
            assertEquals("Help", tips.title.text.toString())
            tips.findViewById<View>(id).performClick()
            assertFalse(tips.isShowing)
        }
        val wait = WaitDialog(activity)
        wait.show()
        val message = wait.findViewById<View>(R.id.o2)
        // A null message hides o2 rather than showing empty text.
        wait.setMessage(null)
        assertEquals(View.GONE, message.visibility)
        wait.setMessage("Loading")
        assertEquals(View.VISIBLE, message.visibility)
        assertTrue(wait.isShowing)
        wait.dismiss()
        assertFalse(wait.isShowing)
        // a message set before the first show, and a dismiss of one never shown
        WaitDialog(activity).apply { setMessage("Saving"); show() }
            .let { assertEquals("Saving", it.findViewById<TextView>(R.id.o2).text.toString()) }
        // dismiss() on a dialog that was never shown must not throw.
        WaitDialog(activity).dismiss()
    }
}
