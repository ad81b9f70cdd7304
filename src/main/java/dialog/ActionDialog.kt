/*
 * Shows a centered confirm dialog with a title, a message and two buttons, and reports clicks
 * through a ClickListener. onCreate inflates DialogTipBinding and binds the views. The view
 * setters change those views, so they work only after onCreate has run, for example after show().
 * Most setters return the dialog for chaining. Every click goes through onClick, which dismisses
 * the dialog before it notifies the listener.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.dc.js200.R
import com.dc.js200.databinding.DialogTipBinding

class ActionDialog(context: Context?, themeResId: Int) :
    Dialog(context, themeResId), View.OnClickListener {
    /**
     * These five views are lateinit and assigned in onCreate, so touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSure: TextView
    private lateinit var mCancel: TextView
    private lateinit var title: TextView
    private lateinit var message: TextView
    private lateinit var blank: View
    /**
     * When this is null, clicks only dismiss the dialog.
     */
    private var listener: ClickListener? = null
    fun setCancelText(text: String?): ActionDialog {
        mCancel.text = text
        return this
    }

    /**
     * setTextColor takes textColor as a color value, and setBackgroundResource takes backgroundRes
     * as a drawable resource id.
     */
    fun setCancelButton(text: String?, textColor: Int, backgroundRes: Int): ActionDialog {
        mCancel.text = text
        mCancel.setTextColor(textColor)
        mCancel.setBackgroundResource(backgroundRes)
        return this
    }

    /**
     * The divider and the cancel button are always hidden or shown together, and GONE also
     * collapses their space.
     */
    fun setCancelHidden(hide: Boolean) {
        if (hide) {
            blank.visibility = View.GONE;
            mCancel.visibility = View.GONE;
        } else {
            blank.visibility = View.VISIBLE;
            mCancel.visibility = View.VISIBLE;
        }
    }

    fun setSureText(text: String?): ActionDialog {
        mSure.text = text
        return this
    }

    fun setSureButton(text: String?, backgroundRes: Int): ActionDialog {
        mSure.text = text
        mSure.setBackgroundResource(backgroundRes)
        return this
    }

    fun setListener(listener: ClickListener?) {
        this.listener = listener
    }

    fun setMessage(text: String?): ActionDialog {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the message and leaves
        // its old text in place.
        if (TextUtils.isEmpty(text)) {
            message.visibility = View.GONE
        } else {
            message.visibility = View.VISIBLE
            message.text = text
        }
        return this
    }

    fun setTitle(text: String?): ActionDialog {
        if (TextUtils.isEmpty(text)) {
            title.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            title.text = text
        }
        return this
    }

    /**
     * A click on R.id.w0 dismisses the dialog and then calls onCancel. A click on R.id.r3
     * dismisses and then calls onSure. R.id.B0 only dismisses, and any other id does nothing.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.w0) {
            dismiss()
            if (listener != null) {
                listener!!.onCancel()
            }
        } else if (id == R.id.r3) {
            dismiss()
            if (listener != null) {
                listener!!.onSure()
            }
        } else if (id == R.id.B0) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogTipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mCancel = binding.firstText
        mSure = binding.secondText
        title = binding.thirdText
        blank = binding.divider
        message = binding.fourthText
        // The image, mCancel and mSure all share this dialog's onClick.
        binding.image.setOnClickListener(this)
        mCancel.setOnClickListener(this)
        mSure.setOnClickListener(this)
    }

    override fun show() {
        super.show()
        val window = window
        if (window != null) {
            // The layout is set after super.show(), at 90% of ScreenUtils.getScreenWidth() wide and content height.
            window.setLayout((ScreenUtils.getScreenWidth() * 0.9f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
    }

    interface ClickListener {
        fun onSure()
        fun onCancel()
    }

    /**
     * Uses the R.style.e theme when no theme is given.
     */
    constructor(context: Context) : this(context, R.style.e)
}
