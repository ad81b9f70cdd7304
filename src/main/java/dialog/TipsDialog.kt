/*
 * Shows a centered dialog with a title and a tips text, and closes it when either of its two
 * clickable views is tapped. onCreate inflates DialogInstructionsBinding and binds title and tips.
 * Because of that, setTips and setTitle must run after onCreate, for example after show(), which
 * also sizes the window.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.dc.js200.R
import com.dc.js200.databinding.DialogInstructionsBinding

class TipsDialog : Dialog {

    /**
     * These are public lateinit views assigned in onCreate, and reading them before that throws.
     */
    lateinit var title: TextView
    lateinit var tips: TextView

    /**
     * Uses the R.style.d theme when no theme is given.
     */
    constructor(context: Context) : this(context, R.style.d);

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * onCancelClick and onConfirmClick both just dismiss the dialog, so the two controls behave
     * the same.
     */
    fun onCancelClick(view: View?) {
        dismiss();
    }

    fun onConfirmClick(view: View?) {
        dismiss();
    }

    fun setTips(msg: String) {
        tips.text = msg
    }

    fun setTitle(text: String) {
        title.text = text;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogInstructionsBinding.inflate(layoutInflater);
        setContentView(binding.root)
        title = binding.title
        tips = binding.tips;
        val cancel = binding.titleText
        cancel.setOnClickListener { v: View -> onCancelClick(v) };
        val confirm = binding.iconImage
        confirm.setOnClickListener { v: View -> onConfirmClick(v) };
    }

    override fun show() {
        super.show()
        val window = window ?: return
        val attributes = window.attributes
        // The window is sized after super.show(), at 85% of ScreenUtils.getScreenWidth(), with height fitting the
        // content.
        attributes.width = (ScreenUtils.getScreenWidth() * 0.85f).toInt()
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        window.attributes = attributes;
    }
}
