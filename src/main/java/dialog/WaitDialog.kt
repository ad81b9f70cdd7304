package dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.dc.js200.R
import com.dc.js200.databinding.DialogWaitBinding

class WaitDialog : Dialog {
    private lateinit var mAnim: ObjectAnimator
    private lateinit var messageTv: TextView

    constructor(context: Context) : this(context, R.style.a)

    constructor(context: Context?, themeResId: Int) : super(context, themeResId)

    fun setMessage(message: String?) {
        // A dialog not yet shown builds its views first. A null message hides the view, but an
        // empty string keeps it visible and blank.
        if (!::messageTv.isInitialized) create()
        messageTv.visibility = if (message == null) View.GONE else View.VISIBLE
        if (message != null) {
            messageTv.text = message
        }
    }

    override fun dismiss() {
        super.dismiss()
        // mAnim is set only in onCreate, so a dialog never created has no animation to stop.
        if (::mAnim.isInitialized) mAnim.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogWaitBinding.inflate(layoutInflater);
        setContentView(binding.root);
        messageTv = binding.message;
        // Stopping at 359 instead of 360 avoids showing the same angle twice when each one-second
        // linear turn repeats.
        mAnim = ObjectAnimator.ofFloat(binding.image, "rotation", 0f, 359f);
        mAnim.setDuration(1000);
        mAnim.setInterpolator(LinearInterpolator());
        mAnim.setRepeatCount(ValueAnimator.INFINITE);
    }

    override fun show() {
        super.show();
        mAnim.start();
    }
}
