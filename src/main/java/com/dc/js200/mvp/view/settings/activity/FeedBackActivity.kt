/*
 * Collects a feedback form (a type from four options, two text fields and up to eight images) and
 * passes it to FeedbackPresenter.submitReport. The horizontal image strip in MyAdapt holds file
 * paths plus one empty string, which is drawn as the "add" tile. The gallery callback, the delete
 * button and the submit step each remove or re-add that empty entry so it stays last and
 * disappears when all eight slots are used. The presenter answers through onFeedbackResult, which
 * shows a toast and, on success, closes the screen and posts the entered email on the EventBus.
 */
package com.dc.js200.mvp.view.settings.activity

import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.helper.AppHelper
import com.blankj.utilcode.util.RegexUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dc.js200.R
import com.dc.js200.databinding.ActivityFeedBackBinding
import com.dc.js200.mvp.base.MvpActivity
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.view.settings.presenter.FeedbackPresenter
import com.hjq.toast.Toaster
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import contract.FeedBackView
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class FeedBackActivity : MvpActivity<FeedbackPresenter, ActivityFeedBackBinding>(), FeedBackView, View.OnClickListener {
    /**
     * Starts at the value the R.id.M2 branch sets, so a form sent without touching any option uses
     * that type.
     */
    private var feedbackType = "4" //反馈类型
    /**
     * Cap on real images. The empty add entry is not counted, and it is dropped once this many
     * paths are in the list.
     */
    private val maxImages = 8
    private lateinit var myAdapt: MyAdapt

    override fun createPresenter(): FeedbackPresenter = FeedbackPresenter(this)

    override fun createViewBinding(): ActivityFeedBackBinding = ActivityFeedBackBinding.inflate(layoutInflater)

    private fun initAdapter() {
        val list = mutableListOf<String>()
        // The strip starts with only the add tile.
        list.add("")
        contentBinding.recyclerView.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.HORIZONTAL }
        myAdapt = MyAdapt(list)
        contentBinding.recyclerView.adapter = myAdapt
    }

    override fun init() {
        setTitleText(getString(R.string.u0))
        initAdapter()
        // While the text field can scroll, the parent is asked not to steal the gesture, and it
        // gets touches back on ACTION_UP. Returning false lets the EditText still handle the event
        // itself.
        contentBinding.editContent.setOnTouchListener { view, motionEvent ->
            if (view.id == R.id.m1 && isScrollable(contentBinding.editContent)) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                if (motionEvent.action == MotionEvent.ACTION_UP) view.parent.requestDisallowInterceptTouchEvent(false)
            }
            return@setOnTouchListener false
        }
        contentBinding.textView.setOnClickListener(this)
        contentBinding.option1.setOnClickListener(this)
        contentBinding.option2.setOnClickListener(this)
        contentBinding.option3.setOnClickListener(this)
        contentBinding.option4.setOnClickListener(this)
    }

    /**
     * Receives gallery picks for the given adapter and appends them after the existing paths.
     */
    inner class PickResultCallback(private val adapt: MyAdapt) : OnResultCallbackListener<LocalMedia> {

        override fun onResult(result: ArrayList<LocalMedia>) {
            // The add entry is removed first so new paths go before it, then re-added only if room
            // is left. With 3 paths plus "" and 2 picks, the list becomes 5 paths plus "". With 5
            // picks it becomes 8 paths and no add tile.
            if (result.size > 0) {
                adapt.data.remove("")
                for (i in 0 until result.size) {
                    adapt.data.add(result[i].availablePath)
                }
                if (adapt.data.size!= maxImages) adapt.data.add("")
            }
            myAdapt.notifyDataSetChanged()
        }

        override fun onCancel() {}

    }

    /**
     * Compares the laid-out text height with the visible area. For a text layout 500 px tall in a
     * 300 px view with 20 px top and bottom padding, range = 500 - 260 = 240, and any scrollY from
     * 0 to 239 gives true. If the text is shorter than the box, range is negative and scrollY 0
     * gives false.
     */
    private fun isScrollable(text: EditText): Boolean {
        val scrollY = text.scrollY
        val range = text.layout.height - (text.height - text.compoundPaddingTop - text.compoundPaddingBottom)
        if (range != 0) return scrollY > 0 || scrollY < range - 1
        return false
    }

    /**
     * Called by the presenter after submitReport; success toasts R.string.i2, failure R.string.t0
     * and keeps the form open.
     */
    override fun onFeedbackResult(success: Boolean, email: String) {
        Toaster.showShort(if (success) R.string.i2 else R.string.t0)
        if (success) {
            finish()
            EventBus.getDefault().post(MsgEvent(Events.MSG_SEND_LOG, email))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result leaves the strip unchanged.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // Request code 1 replaces the whole strip with the "images" string list from the
            // returned intent.
            1 -> { myAdapt.setNewData(data?.getStringArrayListExtra("images")) }
        }
    }

    override fun onClick(view: View) {
        // The four option ids each set feedbackType and check exactly one of the four option
        // views, so they act as a single-choice group.
        when (view.id) {
            R.id.M2 -> {
                feedbackType = "4"
                contentBinding.option1.isChecked = false
                contentBinding.option2.isChecked = false
                contentBinding.option3.isChecked = false
                contentBinding.option4.isChecked = true

            }
            R.id.L2 -> {
                feedbackType = "3"
                contentBinding.option1.isChecked = false
                contentBinding.option2.isChecked = false
                contentBinding.option3.isChecked = true
                contentBinding.option4.isChecked = false
            }
            R.id.K2 -> {
                feedbackType = "2"
                contentBinding.option1.isChecked = false
                contentBinding.option2.isChecked = true
                contentBinding.option3.isChecked = false
                contentBinding.option4.isChecked = false
            }
            R.id.J2 -> {
                feedbackType = "1"
                contentBinding.option1.isChecked = true
                contentBinding.option2.isChecked = false
                contentBinding.option3.isChecked = false
                contentBinding.option4.isChecked = false
            }
            R.id.q3 -> {//提交
                // Checks run in order: name, content, then RegexUtils.isEmail(content). Each failure shows its
                // own toast and returns without submitting.
                val name = contentBinding.editContent.text.toString().trim()
                val content = contentBinding.contentEdit.text.toString().trim()
                if (TextUtils.isEmpty(name)) {
                    Toaster.showShort(R.string.v0)
                    return
                }
                if (TextUtils.isEmpty(content)) {
                    Toaster.showShort(R.string.w0)
                    return
                }
                if (!RegexUtils.isEmail(content)) {
                    Toaster.showShort(R.string.x0)
                    return
                }
                // A copy, so the add slot stays in the strip if the submit fails.
                val img = ArrayList(myAdapt.data)
                img.remove("")
                // The outcome arrives later in onFeedbackResult, not as a return value here.
                presenter.submitReport(feedbackType, name, content, img)
            }
        }
    }

    /**
     * Items are file paths, or "" for the add tile. remainingCount holds the last pick limit
     * computed in onImageClick.
     */
    inner class MyAdapt(list: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.t0, list) {
        var remainingCount = 0
        override fun convert(helper: BaseViewHolder, item: String) {
            val image = helper.getView<ImageView>(R.id.M1)
            val del = helper.getView<ImageView>(R.id.a1)
            // The add tile has no delete button; every real image has one.
            del.visibility = if (TextUtils.isEmpty(item)) View.GONE else View.VISIBLE
            val isEmpty = TextUtils.isEmpty(item)

            image.setOnClickListener { view: View? -> onImageClick(isEmpty, this@FeedBackActivity, helper, view) }
            del.setOnClickListener { view: View ->
                onDeleteClick(
                    helper,
                    this@FeedBackActivity,
                    view
                )
            }

            // The add tile shows a fixed placeholder, and paths are loaded by Glide.
            if (isEmpty) {
                image.setImageResource(R.mipmap.h0)
            } else {
                Glide.with(this@FeedBackActivity).load(item).into(image)
            }
        }

        /**
         * Tapping the add tile opens the gallery limited to the free slots. Tapping an image opens
         * the viewer at its position over the path-only list.
         */
        private fun onImageClick(isEmpty: Boolean, activity: FeedBackActivity, helper: BaseViewHolder, view: View?) {
            if (isEmpty) {
                // The "" entry is not an image, so it is added back. With 3 paths plus "", the
                // size is 4 and the limit is 8 - 4 + 1 = 5. With no "" (strip full), the limit is
                // 8 - 8 = 0.
                remainingCount = if (data.contains("")) {
                    maxImages - data.size + 1
                } else {
                    maxImages - data.size
                }
                AppHelper.openGalleryForResult(activity, remainingCount, null, PickResultCallback(this@MyAdapt))
            } else {
                val list = ArrayList(data)
                list.remove("")
                AppHelper.showPhotoPicker(activity, helper.adapterPosition, list)
            }
        }

        /**
         * Removes the tapped row, then restores the add tile if the list was full and had none.
         */
        private fun onDeleteClick(helper: BaseViewHolder, activity: FeedBackActivity, view: View?) {
            val position = helper.adapterPosition
            activity.myAdapt.remove(position)
            //如果图片列表里没有“”，那么就餐数据源添加一个“”
            //如果图片列表里已经有“”,则无需添加
            if (!data.contains("")) activity.myAdapt.addData("")
        }
    }
}
