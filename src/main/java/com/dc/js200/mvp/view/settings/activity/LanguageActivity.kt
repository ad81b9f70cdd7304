/*
 * Shows a centred, selectable list of languages built from three parallel string arrays, keeping
 * only entries 0, 1 and 15. The saved "language_code" in SPUtils marks the starting row. Tapping a
 * row only moves the selection. The confirm button saves the selected code, tries to tell the last
 * connected device whether the choice is English, and then rebuilds the app from MainActivity
 * through restartApp.
 */
package com.dc.js200.mvp.view.settings.activity

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.ble.DeviceManager
import app.helper.AppHelper
import app.helper.FileLogger
import app.helper.LocaleUtils
import app.widget.ActionType
import app.widget.WidgetViewHelper
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dc.js200.R
import com.dc.js200.app.MyApp
import com.dc.js200.databinding.ActivityLanguageBinding
import com.dc.js200.mvp.base.BaseActivity
import com.dc.js200.mvp.model.LanguageBean
import com.dc.js200.mvp.model.MainModel
import com.dc.js200.mvp.view.main.activity.MainActivity
import com.dc.js200.util.recycler.CenterLayoutManager
import com.dc.js200.util.recycler.LineItemDecoration
import java.util.Locale

class LanguageActivity : BaseActivity<ActivityLanguageBinding>(), View.OnClickListener {
    /**
     * Position within the filtered list, not the array index. If the saved code matches array
     * entry 15, this becomes 2. If nothing matches, it stays 0.
     */
    private var selectedIndex = 0//保存当前选中语言下标
    private lateinit var myAdapt: LanguageAdapter

    override fun onContentReady() {
        setRightVisible(false)
        val names = resources.getStringArray(R.array.h)
        val description = resources.getStringArray(R.array.i)
        val code = resources.getStringArray(R.array.j)
        // "sys" is the default when no language was ever saved.
        val currentLanguageCode = SPUtils.getInstance().getString("language_code", "sys")
        val list = mutableListOf<LanguageBean>()
        for (index in names.indices) {
            // names, description and code must stay the same length and order, since one index
            // reads all three.
            if (index != 0 && index != 1 && index != 15) continue
            // Codes are compared ignoring case, so "EN" and "en" both mark the row as selected.
            val data = LanguageBean(names[index], code[index], description[index], currentLanguageCode.equals(code[index], true))
            list.add(data)
            if (data.isSelect) selectedIndex = list.size - 1
        }
        val layoutManager = CenterLayoutManager(this)
        val recycler = contentBinding.recycler
        recycler.layoutManager = layoutManager
        recycler.addItemDecoration(LineItemDecoration(this, DividerItemDecoration.VERTICAL, R.drawable.j))
        myAdapt = LanguageAdapter(list)
        recycler.adapter = myAdapt
        myAdapt.setOnItemClickListener { adapter, _, position ->
            //通过自定义的布局管理器使 RecyclerView 智能滚动到指定的 position，确保该位置的 item 居中显示。
            layoutManager.smoothScrollToPosition(recycler, RecyclerView.State(), position)
            val bean = adapter.data[position] as LanguageBean
            // Re-tapping the selected row only scrolls. Otherwise the selection moves to this row
            // in memory. Nothing is saved until confirm.
            if (bean.isSelect) return@setOnItemClickListener
            for (languageBean in (adapter.data as MutableList<LanguageBean>)) {
                languageBean.isSelect = false
            }
            bean.isSelect = true
            myAdapt.notifyDataSetChanged()
        }
        // 滚动到当前选中的语言位置（居中显示）
        layoutManager.smoothScrollToPosition(recycler, RecyclerView.State(), selectedIndex)
        contentBinding.titleImageView.setOnClickListener(this)
        contentBinding.textView.setOnClickListener(this)
    }

    /**
     * Refreshes the utils, widgets and service notification, sets the restart flag on MainModel,
     * then clears the activity stack and opens MainActivity. onClick stores the new code before
     * calling this.
     */
    private fun restartApp() {
        MyApp.initUtils()
        WidgetViewHelper.updateAllWidgets(ActionType.CHANGE_ALL)
        AppHelper.updateServiceNotification()
        MainModel.getInstance().setRestart(true)
        com.blankj.utilcode.util.ActivityUtils.finishAllActivities()
        com.blankj.utilcode.util.ActivityUtils.startActivity(MainActivity::class.java)
    }

    override fun createViewBinding(): ActivityLanguageBinding {
        return ActivityLanguageBinding.inflate(layoutInflater)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.Z2 -> {//确定
                val data = myAdapt.data
                // Acts on the first selected row. If no row is selected, the loop ends without
                // saving or restarting.
                for (index in data.indices) {
                    if (data[index].isSelect) {
                        // The device call gets true only when the chosen locale's language equals
                        // English. Any exception is logged and skipped, so the language is still
                        // saved and the app restarts.
                        try {
                            DeviceManager.getInstance().getDevice(AppHelper.getLastMac()).getCommandSender().sendLanguage(LocaleUtils.localeForCode(data[index].code).language == Locale.ENGLISH.language)
                        } catch (e:Exception){
                            FileLogger.logDebug("App未连接,本次无法发送语言-${LocaleUtils.localeForCode(data[index].code).language}")
                        }
                        SPUtils.getInstance().put("language_code", data[index].code)
                        restartApp()
                        return
                    }
                }
            }
            // Closes without saving the selection.
            R.id.R -> this.finish()
            else -> {}
        }
    }

    /**
     * Binds name and description, and marks the row container Q1 as selected so its look follows
     * isSelect.
     */
    class LanguageAdapter(list: MutableList<LanguageBean>) : BaseQuickAdapter<LanguageBean, BaseViewHolder>(R.layout.b0, list) {

        override fun convert(helper: BaseViewHolder, item: LanguageBean) {
            // setGone's flag means gone. F1 shows only on the selected row, and b2 only when a
            // description exists.
            helper.setText(R.id.a2, item.name)
                .setText(R.id.b2, item.description)
                .setGone(R.id.F1, !item.isSelect)
                .setGone(R.id.b2, TextUtils.isEmpty(item.description))
            (helper.getView<View>(R.id.Q1) as LinearLayoutCompat).isSelected = item.isSelect
        }
    }
}
