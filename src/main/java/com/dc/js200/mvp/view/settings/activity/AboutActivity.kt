/*
 * Runs the About screen. It shows the app version, opens the policy, terms and FAQ web pages,
 * starts feedback, shows the build time read from manifest meta-data, and copies the build and
 * version text to the clipboard. A hidden path opens after three quick taps on one view: the user
 * picks crash files or log files, showShareDialog lists them in a multi-choice dialog, and
 * onShareConfirmed shares the checked files through AppHelper. Files in both lists are sorted by
 * last-modified time, oldest first.
 */
package com.dc.js200.mvp.view.settings.activity

import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.dc.js200.R
import com.dc.js200.app.MyApp
import com.dc.js200.databinding.ActivityAboutBinding
import com.dc.js200.mvp.base.BaseActivity
import com.dc.js200.mvp.view.web.WebActivity
import com.hjq.toast.Toaster
import app.helper.AppHelper
import java.io.File

class AboutActivity : BaseActivity<ActivityAboutBinding>(), View.OnClickListener {

    /**
     * i is the row chosen in the file-type dialog: 0 shares crash files and 1 shares log files;
     * any other value only closes the dialog.
     */
    private fun onShareTypeSelected(activity: AboutActivity, dialog: DialogInterface, i: Int) {
        when (i) {
            0 -> {
                activity.showShareDialog(
                    FileUtils.listFilesInDir(
                        MyApp.crashPath
                    ) { file: File, file2: File ->
                        file.lastModified().compareTo(file2.lastModified())
                    }.toList())
            }
            1 -> {

                // If the key was never stored, the literal default "app_unique" is used as the
                // filter text.
                val uniqueId = SPUtils.getInstance().getString("app_unique", "app_unique")
                // Log files whose names contain "@" or the stored unique id are left out of the
                // share list.
                activity.showShareDialog(
                    FileUtils.listFilesInDir(
                        MyApp.logPath,
                        Comparator<File> { o1: File, o2: File ->
                            o1.lastModified().compareTo(o2.lastModified())
                        })
                        .filter { !it.name.contains("@") && !it.name.contains(uniqueId) }
                        .toList()
                )
            }
        }
        // This only closes the type dialog; by then the share dialog, if any, has already been
        // shown as a separate dialog.
        dialog.dismiss()
    }

    private val hexData: String =
        "50A5F0004D7600004DD610004DE610004F5620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FC620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FC620004FB620004FB620004FB620004FB620004FC620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FC620004FB620004FB620004FB620004FC620004FB620004FB620004FB620004FB620004FC620004FB620004FB620004FB620004FB620004FB620004FC620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FC620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FC620004FC620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FB620004FA620004FB620004FA620004FA620004FB620004FA620004FA620004F9620004F8620004F8620004F6620004F4620004EA620004DE620004DE630004E5640004E5640004FC640004FC640004FC640004FC640004FD640004FB640004FC640004FC640004FC640004FC640004FC640004FC640004FC640004FC640004FC640004FC640004FC640004FC640004FD640004FC640004FC640004FC640004FC640004FC640004FD640004FC640004FC640004FD640004FC640004FC640004FC640004FC640004FC640004FD640004FC640004FC640004FC640004FC640004FD640004FC640004FC640004FD640004FC640004FC640004FC640004FC640004FC640004FC640004FD640004FC640004FC640004FD640004FC640004FC640004FC640004FC640004FC640004FD640004FD640004FC640004FC640004FD640004FC640004FC640004FD640004FD640004FC640004FD640004FC640004FC640004FC640004FC640004FD640004FD640000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000"

    /**
     * Holds the uptime of the last three taps, with the oldest at index 0; the slots start at
     * zero, so fewer than three real taps almost never pass the time check.
     */
    private val tapTimes = LongArray(3)

    private val tapCount = 3 // 点击次数
    /**
     * This is the window in which all three taps must fall for the log picker to open.
     */
    private val tapIntervalMs = 1000L // 时间间隔（毫秒）

    private var expiryTime = 1722859500000

    /**
     * Keeps the checked row indices in sync with the dialog; remove(which) removes the Int value
     * itself, not the element at that position.
     */
    private fun onSelectionChanged(
        selectedItems: MutableList<Int>, dialog: DialogInterface?, which: Int, isChecked: Boolean
    ) {
        if (isChecked) {
            selectedItems.add(which)
        } else {
            selectedItems.remove(which)
        }
    }

    /**
     * Rebuilds selectedFiles from the checked indices in fileList order, not in tap order; for
     * example, checking rows 2 then 0 shares file 0 then file 2.
     */
    private fun onShareConfirmed(
        selectedItems: MutableList<Int>,
        selectedFiles: MutableList<File>,
        fileList: List<File>,
        context: AboutActivity,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        // With nothing checked, only a toast is shown and nothing is shared.
        if (selectedItems.size == 0) {
            Toaster.showShort("请先选择文件!")
            return
        }
        // Clearing first means a second confirm does not add files twice.
        selectedFiles.clear()
        for (i in 0 until fileList.size) {
            if (selectedItems.contains(i)) {
                selectedFiles.add(fileList[i])
            }
        }

        AppHelper.shareFiles(context, selectedFiles)
        dialogInterface.dismiss()
    }

    private fun onShareCancelled(
        dialogInterface: DialogInterface,
        i: Int
    ) {
        dialogInterface.dismiss()
    }

    /**
     * Each registered view routes to onClick, which branches on the view id.
     */
    override fun onContentReady() {
        setTitleText(getString(R.string.S1))
        // This produces text such as "V 1.2.0 Build(12)", which the copy branch later puts on the
        // clipboard.
        contentBinding.versionText.text = "V ${AppUtils.getAppVersionName()} Build(${AppUtils.getAppVersionCode()})"

        contentBinding.privacyItem.setOnClickListener(this)
        contentBinding.termsItem.setOnClickListener(this)
        contentBinding.faqItem.setOnClickListener(this)
        contentBinding.feedbackItem.setOnClickListener(this)
        contentBinding.versionText.setOnClickListener(this)
        contentBinding.versionText.setOnClickListener(this)
        contentBinding.buildTimeItem.setOnClickListener(this)
        contentBinding.buildInfoText.setOnClickListener(this)

    }

    override fun createViewBinding(): ActivityAboutBinding =
        ActivityAboutBinding.inflate(layoutInflater)

    /**
     * Row i of the dialog shows fileList[i].name, so the indices in selectedItems map straight
     * back into fileList; each call builds a fresh selection state.
     */
    fun showShareDialog(fileList: List<File>) {
        val selectedFiles = mutableListOf<File>()
        if (!fileList.isEmpty()) {
            val fileNames = Array<CharSequence>(fileList.size) { fileList[it].name }
            val selectedItems = mutableListOf<Int>()
            val builder = AlertDialog.Builder(this)
            builder.setMultiChoiceItems(
                fileNames, null,
                DialogInterface.OnMultiChoiceClickListener { dialog, which, isChecked ->
                    onSelectionChanged(selectedItems, dialog, which, isChecked)
                })
            builder.setTitle("选择文件")
            val context = this
            builder.setPositiveButton("分享",
                DialogInterface.OnClickListener { dialogInterface, i ->
                    onShareConfirmed(
                        selectedItems,
                        selectedFiles,
                        fileList,
                        context,
                        dialogInterface,
                        i
                    )
                })
            builder.setNegativeButton("取消",
                DialogInterface.OnClickListener { dialogInterface, i ->
                    onShareCancelled(
                        dialogInterface,
                        i
                    )
                })
            // Because the dialog is not cancelable, it can only be closed with its buttons.
            builder.setCancelable(false).show()
        } else {
            // An empty list never opens a dialog; only a toast is shown.
            Toaster.showShort("没有任何文件!")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.F2 -> {
                // The locale picks between the English page and the cn page, under the same title.
                if(AppHelper.isEnglishLocale()) {
                    WebActivity.start(
                        this, getString(R.string.x1),
                        "https://doc.vendor.example/js200/privacy-policy/index.html"
                    )
                } else {
                    WebActivity.start(
                        this, getString(R.string.x1),
                        "https://doc.vendor.example/js200/privacy-policy/cn/index.html"
                    )
                }
            }

            R.id.d3 -> {
                if(AppHelper.isEnglishLocale()) {
                    WebActivity.start(
                        this, getString(R.string.m2),
                        "https://doc.vendor.example/js200/terms-of-service/index.html"
                    )
                } else {
                    WebActivity.start(
                        this, getString(R.string.m2),
                        "https://doc.vendor.example/js200/terms-of-service/cn/index.html"
                    )
                }
            }

            // The FAQ URL ends with the value of a string resource appended to a fixed path.
            R.id.E0 -> {
                WebActivity.start(
                    this, getString(R.string.U),
                    "https://erp.vendor.example/vendor-erp/faq_co/list/FAQ_COMPANY_ID/" + getString(R.string.X0)
                )
            }

            R.id.w1 -> {
                ActivityUtils.startActivity(FeedBackActivity::class.java)
            }

            R.id.W3 -> {
                // Opens the log picker after three taps within the interval
                System.arraycopy(
                    tapTimes, 1,
                    tapTimes, 0, tapTimes.size - 1
                )
                tapTimes[tapTimes.size - 1] =
                    SystemClock.uptimeMillis()
                // The oldest stored tap must be no more than tapIntervalMs old. For taps at 5000,
                // 5400 and 5800 ms, tapTimes is [5000, 5400, 5800] and 5000 >= 5800 - 1000 holds,
                // so the picker opens; a tap at 4700 instead would fail the check.
                if (tapTimes[0] >= SystemClock.uptimeMillis() - tapIntervalMs) {
                    val activity = this

                    val logOps = arrayOf("Crash文件", "Log文件")

                    AlertDialog.Builder(this)
                        .setTitle("选择文件类型")
                        .setItems(logOps) { dialog, which ->
                            onShareTypeSelected(
                                activity,
                                dialog,
                                which
                            )
                        }
                        .show()
                }
            }

            // This reveals the build-info text and fills it from the BUILD_TIME entry in the app's
            // manifest meta-data.
            R.id.H0 -> {
                contentBinding.buildInfoText.visibility = View.VISIBLE
                val app: ApplicationInfo = packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
                val bundle = app.metaData
                contentBinding.buildInfoText.text =
                    getString(R.string.n, bundle.getString("BUILD_TIME"))
            }

            // Both texts are copied joined by a newline; if the build time was never revealed, the
            // info part is whatever the view currently holds.
            R.id.u0 -> {
                val info = contentBinding.buildInfoText.text
                val version = contentBinding.versionText.text
                ClipboardUtils.copyText("$info\n$version")
                showShortToast(R.string.i2)
            }

        }
    }


}
