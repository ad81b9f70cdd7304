/*
 * Lets the user choose a battery to add, either from a list of nearby Bluetooth LE devices or by
 * typing or scanning a 12-character serial, and then opens AddDeviceActivity with the serial and a
 * battery type. A six-second scan fills NearbyDeviceAdapter through scanCallback, which filters by
 * advertised name, decrypts a payload to read the voltage and sometimes a type, and updates
 * existing rows in place. rotationAnimator both spins the refresh icon and acts as the flag that a
 * scan is running. Typed serials are validated and checked against BatteryInfoDao before a type is
 * picked in a dialog backed by BatterySelectAdapt. Permission and location prompts start from
 * onContentReady, SPUtils flags keep each explanation dialog to a single showing, and EventBus
 * messages and onResume restart scanning or close the location dialog.
 */
package com.dc.js200.mvp.view.device.activity

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ble.BleConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dc.js200.R
import com.dc.js200.app.MyApp
import com.dc.js200.databinding.ActivityAddNoBinding
import com.dc.js200.databinding.EmptyEquipmentBinding
import com.dc.js200.databinding.PermissionBluetoothTipsBinding
import com.dc.js200.databinding.PermissionLocationTipsBinding
import com.dc.js200.databinding.SearchEquipmentBinding
import com.dc.js200.databinding.SelectBatttypeLayoutBinding
import com.dc.js200.databinding.SerialNoTipsLayoutBinding
import com.dc.js200.mvp.base.BaseActivity
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.model.NearByDevice
import com.dc.js200.mvp.model.TipsBean
import com.dc.js200.mvp.view.web.CodeActivity
import com.dc.js200.util.recycler.LineItemDecoration2
import com.hjq.toast.Toaster
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder as BannerViewHolder
import app.database.BatteryInfoDao
import dialog.ActionDialog
import app.helper.AesCipher
import app.helper.AppHelper
import app.helper.BleScanner
import app.helper.FileLogger
import app.helper.ScanRecordParser
import helper.UpperCaseTransformation
import com.permissionx.guolindev.PermissionX

import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener itself, so a single onClick dispatches every registered click by
 * view id.
 */
class AddNoActivity : BaseActivity<ActivityAddNoBinding>(), View.OnClickListener {

    private lateinit var equipmentList: RecyclerView
    private lateinit var refreshIcon: ImageView

    /**
     * Repeats without end while a scan runs; startScan, stopScan and the Q2 click use its
     * isRunning state as the only scanning flag, so it must be cancelled whenever scanning stops.
     */
    private lateinit var rotationAnimator: ObjectAnimator

    /**
     * Its result is handled by onScanResultActivity, which copies the scanned text into the serial
     * field.
     */
    private lateinit var scanLauncher: ActivityResultLauncher<Intent>
    /**
     * Set as the adapter's empty view when no device was found or a scan could not start;
     * searchView takes its place while a scan runs.
     */
    private lateinit var emptyView: View
    private lateinit var searchView: View
    private lateinit var deviceAdapter: NearbyDeviceAdapter
    /**
     * A single instance is kept, so the type chosen in one showBatteryDialog call is still
     * selected the next time the dialog opens.
     */
    private lateinit var batterySelectAdapter: BatterySelectAdapt

    /**
     * The dialog references are kept so that onDestroy can dismiss whichever of them is still
     * open.
     */
    private var tipsDialog: Dialog? = null
    private var bluetoothOffDialog: AlertDialog? = null
    private var locationPermissionDialog: Dialog? = null
    private var bluetoothScanDialog: Dialog? = null

    override fun createViewBinding(): ActivityAddNoBinding = ActivityAddNoBinding.inflate(layoutInflater)

    override fun onContentReady() {
        equipmentList = binding.equipRv

        refreshIcon = binding.refreshIv
        refreshIcon.setOnClickListener(this)
        binding.imageView2.setOnClickListener(this)
        binding.textView1.setOnClickListener(this)
        binding.textView2.setOnClickListener(this)
        setTitleText(getString(R.string.k) + "(1/2)")

        // Shows the settings prompt only when AppHelper.isLocationEnabled is false; onResume and
        // the LOCATION_GPS event close it again.
        showBluetoothOffDialog()

        // Built here, before any startScan or stopScan call, because both of them read
        // rotationAnimator.isRunning.
        rotationAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 360f)
        rotationAnimator.interpolator = LinearInterpolator()
        rotationAnimator.duration = 1000
        rotationAnimator.repeatCount = ValueAnimator.INFINITE
        // Registered during setup, as the Activity Result API requires registration before the
        // activity is started.
        scanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onScanResultActivity(this, result)
        }

        searchView = SearchEquipmentBinding.inflate(layoutInflater).root
        val emptyBinding = EmptyEquipmentBinding.inflate(layoutInflater)
        emptyView = emptyBinding.root
        emptyBinding.contentLayout.setOnClickListener(this)

        // A transformation only changes what is displayed, so the w2 branch still uppercases the
        // text it reads.
        binding.editText.transformationMethod = UpperCaseTransformation()

        // initRecycler must run first because startScan writes to deviceAdapter; the first scan is
        // then started 300 ms later on the main thread.
        initRecycler()
        refreshIcon.postDelayed({ startScan() }, 300)
        EventBus.getDefault().register(this)

        // The flag defaults to true on first use, and showTipsDialog stores false, so the guide
        // opens automatically only once.
        if (SPUtils.getInstance().getBoolean("first_add_no", true)) {
            //第一次使用，显示引导对话框
            showTipsDialog()
        }


        // Builds name-to-selected pairs with only the first one selected: ("JS200", true),
        // ("JS300", false), ("JS400", false), ("JS600", false).
        val batteryTypes = listOf("JS200", "JS300", "JS400", "JS600").mapIndexed { index, value -> value to (index == 0) }
        batterySelectAdapter = BatterySelectAdapt(batteryTypes).also { batterySelectAdapter ->
            batterySelectAdapter.setOnItemClickListener { _, _, position ->
                this@AddNoActivity.batterySelectAdapter.setList(batteryTypes.mapIndexed { index, pair -> pair.copy(second = position == index) })
            }
        }
        // Ends setup with the permission chain: the location explanation first, then on Android 12
        // and later the Bluetooth scan explanation.
        showLocationPermissionDialog()
    }

    /**
     * Lists the devices found by scanCallback; rows are replaced in place with a "vol" payload, so
     * only the voltage views are refreshed.
     */
    class NearbyDeviceAdapter(data: MutableList<NearByDevice>?) : BaseQuickAdapter<NearByDevice, BaseViewHolder>(R.layout.M, data) {
        override fun convert(holder: BaseViewHolder, item: NearByDevice) {
            bindDevice(holder, item)
        }

        fun bindDevice(holder: BaseViewHolder, device: NearByDevice) {
            holder.getView<TextView>(R.id.s2).text = device.mac
            // The voltage is hidden when its whole-volt part is 1 or less, e.g. 1.95 becomes 1 and
            // is hidden, while 2.0 is shown.
            holder.setGone(R.id.b4, device.vol.toInt() <= 1)
            holder.setText(R.id.b4, "（${device.vol}V）")
            // The type badge appears only for a positive battType, which scanCallback sets only
            // from a "12FF" payload.
            holder.setGone(R.id.j1, device.battType() <= 0)
            if (device.battType() > 0) {
                holder.setText(R.id.j1, AppHelper.getTypeDescription(device.battType()))
                holder.setTextColor(R.id.j1, AppHelper.getTypeColor(device.battType()))
                holder.setBackgroundResource(R.id.j1, AppHelper.getTypeDrawable(device.battType()))
            }
            // The icon is set for every row, including type 0, so AppHelper.getDeviceIconRes must
            // accept 0.
            holder.setImageResource(R.id.V1, AppHelper.getDeviceIconRes(device.battType()))
        }

        /**
         * An empty payload list means a full bind through convert; any payload, such as "vol" from
         * scanCallback, rebinds only the voltage text and its visibility.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            } else {
                // Subtracts the header rows so the adapter position maps to an index in data.
                val pos = position - headerLayoutCount
                val device = getItem(pos) ?: return
                holder.setText(R.id.b4, "（${device.vol}V）")
                holder.setGone(R.id.b4, device.vol.toInt() <= 1)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.b3 -> {
                showTipsDialog()
            }

            // Without camera permission, a dialog is shown first, and only its confirm button
            // shows the explanation and requests the permission; cancelling does nothing.
            R.id.a3 -> {
                if (!PermissionX.isGranted(this, Manifest.permission.CAMERA)) {
                    getCommonDialog().apply {
                        show()
                        setCancelable(true)
                        setCanceledOnTouchOutside(true)
                        setTitle(getString(R.string.P))
                        setMessage(getString(R.string.N))
                        setSureText(getString(R.string.Q0))
                        setListener(object : ActionDialog.ClickListener {
                            override fun onSure() {
                                // The explanation overlay is cleared in openCodeScanner's
                                // permission callback, whatever the user answers.
                                AppHelper.showExplainText(baseBinding.contentFrame, getString(R.string.P), getString(R.string.N))
                                openCodeScanner()
                            }

                            override fun onCancel() {
                            }
                        })
                    }
                } else {
                    openCodeScanner()
                }
            }

            R.id.r1 -> {
                ActivityUtils.startActivity(BleTipsActivity::class.java)
            }

            R.id.Q2 -> {
                // Ignored while a scan is running, so one six-second scan is not restarted
                // mid-way.
                if (rotationAnimator.isRunning) return
                startScan()
            }

            R.id.w2 -> {
                //检测该电池是否已经添加了
                val no = binding.editText.text.toString().trim { it <= ' ' }.uppercase(Locale.getDefault())
                if (no.isEmpty()) {
                    Toaster.showShort(R.string.u1)
                    return
                }
                // A serial must have exactly 12 characters, the MAC address without separators.
                if (no.length != 12) {
                    Toaster.showShort(R.string.O1)
                    return
                }
                // Checks the formatted address against the pattern of six hex pairs joined by
                // colons; lowercase was already removed by the uppercase step.
                if (!Pattern.compile("([A-F0-9]{2}:){5}[A-F0-9]{2}").matcher(AppHelper.formatMacAddress(no)).find()) {
                    Toaster.showShort(R.string.O1)
                    return
                }
                // The same formatted address is used for the duplicate check, so a battery already
                // stored is not offered again.
                if (BatteryInfoDao.isExist(AppHelper.formatMacAddress(no))) {
                    Toaster.showShort(R.string.m0)
                    return
                }
                // A typed serial has no advertised type, so the user picks one in the dialog.
                showBatteryDialog(no)
            }
        }
    }


    /**
     * Closes every dialog still open, releases the result launcher, stops the scan and animator,
     * and unregisters from EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationPermissionDialog?.dismiss()
        bluetoothScanDialog?.dismiss()
        dismissBluetoothOffDialog()
        // Only a dialog that is still showing is dismissed.
        tipsDialog.takeIf { it?.isShowing == true }?.dismiss()
        scanLauncher.unregister()
        stopScan()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Delivered on the main thread, so scanning and dialog calls here touch views safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msgEvent: MsgEvent<Any>) {
        when (msgEvent.type) {
            // Restarts scanning when told that Bluetooth is on, passing through the same
            // permission checks as any other start.
            Events.BLUETOOTH_ON -> {
                startScan()
            }

            // Closes the location prompt only if location is now actually enabled.
            Events.LOCATION_GPS -> {
                if (AppHelper.isLocationEnabled(this)) {
                    dismissBluetoothOffDialog()
                }
            }
        }
    }

    /**
     * Closes the location prompt after the user returns from the location settings with location
     * turned on.
     */
    override fun onResume() {
        super.onResume()
        if (AppHelper.isLocationEnabled(this)) {
            dismissBluetoothOffDialog()
        }
    }


    /**
     * Called by the six-second timer and by onDestroy; any exception is caught and only its cause
     * is logged, which may be null.
     */
    fun stopScan() {
        try {
            if (rotationAnimator.isRunning) {
                rotationAnimator.cancel()
            }
            BleScanner.getInstance().stopScan(scanCallback)
            // Shows emptyView in place of searchView only when the scan found nothing; found
            // devices stay listed.
            if (deviceAdapter.data.isEmpty()) {
                deviceAdapter.setList(null)
                deviceAdapter.setEmptyView(emptyView)
            }
        } catch (e: Exception) {
            FileLogger.logDebug(e.cause)
        }
    }

    /**
     * Each failed precondition shows a message, clears the list and shows emptyView instead of
     * scanning.
     */
    fun startScan() {
        if (!AppHelper.isBluetoothEnabled()) {
            Toaster.showShort(R.string.L)
            deviceAdapter.setList(null)
            deviceAdapter.setEmptyView(emptyView)
            return
        }
        // Checked against the application instance rather than the activity.
        if (!PermissionX.isGranted(MyApp.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Toaster.showShort(R.string.l1)
            deviceAdapter.setList(null)
            deviceAdapter.setEmptyView(emptyView)
            return
        }

        // BLUETOOTH_SCAN is a runtime permission only from Android 12, so older versions skip this
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(MyApp.getInstance(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            Toaster.showShort(R.string.n1)
            deviceAdapter.setList(null)
            deviceAdapter.setEmptyView(emptyView)
            return
        }

        // The scanner is started before the animator check, so a repeated call during a scan still
        // reaches BleScanner, then returns without clearing the list or queuing another stop.
        BleScanner.getInstance().startScan(scanCallback)
        if (rotationAnimator.isRunning) {
            FileLogger.logDebug("正在扫描,return")
            return
        }
        // Clears earlier results and shows searchView while the new scan runs.
        deviceAdapter.setList(null)
        deviceAdapter.setEmptyView(searchView)
        rotationAnimator.start()
        // Each scan that starts the animator queues exactly one stop 6000 ms later.
        refreshIcon.postDelayed({ stopScan() }, 6 * 1000)
    }

    /**
     * Sets up the device list and its click handling; startScan depends on deviceAdapter, which is
     * created here.
     */
    private fun initRecycler() {
        equipmentList.layoutManager = LinearLayoutManager(this)
        equipmentList.addItemDecoration(LineItemDecoration2(this, 1))
        (equipmentList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        deviceAdapter = NearbyDeviceAdapter(null).apply {
            this.setOnItemClickListener { _, _, position ->
                val no = deviceAdapter.data[position].mac
                val battType = deviceAdapter.data[position].battType()
                // A device already stored in BatteryInfoDao only shows a message and opens
                // nothing.
                if (BatteryInfoDao.isExist(AppHelper.formatMacAddress(no))) {
                    Toaster.showShort(R.string.m0)
                    return@setOnItemClickListener
                }
                // Copies the chosen MAC into the serial field, then passes the MAC and its
                // advertised type to AddDeviceActivity.
                binding.editText.setText(no)
                val intent = Intent(this@AddNoActivity, AddDeviceActivity::class.java).apply {
                    putExtra("no", no)
                    putExtra("battType", battType)
                }
                ActivityUtils.startActivity(intent)
            }
        }
        equipmentList.adapter = deviceAdapter
    }


    /**
     * Runs once for each advertisement received while scanning, possibly many times for the same
     * device.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            // On Android 12 and later, reading the device name needs BLUETOOTH_CONNECT, so results
            // are dropped until it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this@AddNoActivity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                FileLogger.logDebug("Android 12 , 无蓝牙连接权限")
                return
            }
            val name = ScanRecordParser.resolveName(result.device.name, result.scanRecord)
            // Devices whose resolved name is not in BleConstants.supportedDeviceNames are skipped
            // before any parsing.
            if (!BleConstants.supportedDeviceNames.contains(name)) return
            // The colons are removed so the MAC matches the 12-character form used by manual entry
            // and the decrypted payload.
            val mac = result.device.address.replace(":", "")
            val device = NearByDevice(mac)

            //解析电量
            val scanRecord = result.scanRecord

            // Turns the raw advertisement into hex text, two characters per byte, so the markers
            // can be found by string search.
            val data = ConvertUtils.bytes2HexString(scanRecord!!.bytes)!!

            // "11FF" is searched first, and "12FF" is used only if "11FF" is absent.
            var index = data.indexOf("11FF")
            //先检测11FF
            if (index == -1) {
                index = data.indexOf("12FF")
            }
            if (index != -1) {
                try {
                    // Takes the 32 hex characters (16 bytes) after the 4-character marker, e.g.
                    // index 20 gives substring(24, 56); a record too short throws, and the catch
                    // below handles it.
                    val content = data.substring(index + 4, index + 36)
                    val deviceCmd = AesCipher.decrypt(ConvertUtils.hexString2Bytes(content))
                    val plainHex = ConvertUtils.bytes2HexString(deviceCmd)!!
                    // The first 12 hex characters of the decrypted text must begin with this
                    // device's MAC, ignoring case; otherwise no voltage or type is set.
                    val mHex = plainHex.substring(0, 12)
                    if (mHex.startsWith(mac, true)) {
                        val vHex = plainHex.substring(12, 16)
                        // The next 4 hex characters hold hundredths of a volt, e.g. "0514" is 1300
                        // and gives 13.0.
                        device.vol = vHex.toInt(16).toFloat() / 100
                        // The type is the 2 hex characters right after the 32-character payload.
                        // It is read only when the payload found is the "12FF" one.
                        if (data.startsWith("12FF", index)) {
                            val typeHex = data.substring(index + 36, index + 38)
                            device.setBattType(typeHex.toInt(16))
                        }
                    }
                } catch (e: Exception) {
                    // When parsing fails, the device is still listed with its default voltage and
                    // type.
                    e.printStackTrace()
                }
            }

            // indexOf relies on NearByDevice.equals to find a row already listed; a match is
            // replaced and refreshed with the "vol" payload, and anything else is appended.
            val indexInList: Int = deviceAdapter.data.indexOf(device)
            if (indexInList >= 0) {
                deviceAdapter.data[indexInList] = device
                deviceAdapter.notifyItemChanged(indexInList, "vol")
            } else {
                deviceAdapter.addData(device)
            }
        }
    }

    /**
     * Clears the first-use flag before building, so later visits open the guide only through the
     * click handler.
     */
    fun showTipsDialog() {
        SPUtils.getInstance().put("first_add_no", false)


        val data = ArrayList<TipsBean>()
        // Each page picks its image by AppHelper.isEnglishLocale, giving two pages in the chosen
        // language.
        data.add(TipsBean(if (AppHelper.isEnglishLocale()) R.mipmap.J else R.mipmap.K))
        data.add(TipsBean(if (AppHelper.isEnglishLocale()) R.mipmap.O else R.mipmap.P))

        val dialog = Dialog(this, R.style.e)
        val binding = SerialNoTipsLayoutBinding.inflate(dialog.layoutInflater)
        binding.titleText.setOnClickListener { dialog.dismiss() }
        val imageBanner = binding.bannerPager
        // The banner is bound to the activity lifecycle, so its paging follows the activity's
        // state.
        imageBanner.setLifecycleRegistry(lifecycle).also { imageBanner ->
            imageBanner.setAdapter(object : BaseBannerAdapter<TipsBean>() {
                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.q0
                }

                override fun bindData(holder: BannerViewHolder<TipsBean>, bean: TipsBean, position: Int, pageSize: Int) {
                    holder.findViewById<ImageView>(R.id.M1).setImageResource(bean.id)
                    holder.findViewById<TextView>(R.id.v3).setText(bean.text)
                }

            })
            imageBanner.setRoundCorner(ConvertUtils.dp2px(8f))
        }
        imageBanner.create(data)


        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        // Without a window the method returns before showing, and tipsDialog keeps its previous
        // value.
        val window = dialog.window ?: return
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the content.
        window.setLayout(-1, -2)
        window.setGravity(Gravity.CENTER)
        dialog.show()
        tipsDialog = dialog
    }

    fun showBluetoothOffDialog() {
        if (!AppHelper.isLocationEnabled(this)) {
            // Built once and reused, so repeated calls show the same dialog instead of stacking
            // new ones.
            if (bluetoothOffDialog == null) {
                bluetoothOffDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.o2)
                    .setIcon(R.mipmap.d0)
                    .setMessage(R.string.Z0)
                    .setPositiveButton(R.string.R1) { _, _ ->
                        ActivityUtils.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }.create()
            }

            bluetoothOffDialog?.show()
        }
    }

    /**
     * Safe to call before the dialog was ever built; it does nothing in that case.
     */
    fun dismissBluetoothOffDialog() {
        bluetoothOffDialog ?: return
        if (bluetoothOffDialog!!.isShowing) {
            bluetoothOffDialog!!.dismiss()
        }
    }

    /**
     * Explains and requests location permission once; when that step is not needed, it goes
     * straight to the Bluetooth scan step on Android 12 and later.
     */
    fun showLocationPermissionDialog() {
        if (locationPermissionDialog?.isShowing == true) return
        val isLocationPermissionGranted = PermissionX.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val hasShownLocationDialog = SPUtils.getInstance().getBoolean("sp_location_permission", false)

        // Skips the dialog when permission is granted or the explanation was already shown once,
        // even if it was denied then.
        if (isLocationPermissionGranted || hasShownLocationDialog) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                showBluetoothScanPermissionDialog()
            }
            return
        }

        // The flag is stored before the user answers, so dismissing the dialog still counts as
        // having shown it.
        SPUtils.getInstance().put("sp_location_permission", true)

        val dialog = Dialog(this, R.style.d)
        locationPermissionDialog = dialog
        dialog.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            val binding = PermissionLocationTipsBinding.inflate(this@AddNoActivity.layoutInflater)
            binding.tipText.setOnClickListener { v ->
                locationPermissionDialog!!.dismiss()
                // The explanation overlay stays visible until the permission callback clears it.
                AppHelper.showExplainText(this@AddNoActivity.baseBinding.contentFrame, getString(R.string.c1), getString(R.string.b1))
                PermissionX.init(this@AddNoActivity)
                    .permissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ).request { granted, grantedList, deniedList ->
                        AppHelper.clearExplainView(this@AddNoActivity.baseBinding.contentFrame)
                        // On grant, MSG_LOCATION is posted for other subscribers; the background
                        // location request that follows ignores its own result.
                        if (granted == true) {
                            EventBus.getDefault().post(MsgEvent(Events.MSG_LOCATION, Any()))
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                //请求后台定位权限
                                PermissionX.init(this@AddNoActivity).permissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                    .request(null)
                            }
                        } else {
                            Toaster.showShort(R.string.k1)
                        }
                        // On Android 12 and later, the scan permission step follows whatever the
                        // location answer was.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            this@AddNoActivity.showBluetoothScanPermissionDialog()
                        }
                    }
            }
            setContentView(binding.root)
            // Window attributes are applied after show, making the dialog full width, as tall as
            // its content and centered.
            create()
            show()
            val window = window ?: return
            val layoutParams = window.getAttributes()
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            window.setAttributes(layoutParams)
        }
    }

    /**
     * Returns early while this dialog is open, when BLUETOOTH_SCAN is granted, or when the
     * explanation was shown before.
     */
    fun showBluetoothScanPermissionDialog() {
        if (bluetoothScanDialog?.isShowing == true) return
        if (PermissionX.isGranted(this, Manifest.permission.BLUETOOTH_SCAN)) return
        val hasShownScanDialog = SPUtils.getInstance().getBoolean("sp_bluetooth_scan_permission", false)
        if (hasShownScanDialog) return
        // Marked as shown before the user answers, so it is offered at most once.
        SPUtils.getInstance().put("sp_bluetooth_scan_permission", true)

        val dialog = Dialog(this, R.style.d)
        bluetoothScanDialog = dialog
        dialog.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            val bindingScan = PermissionBluetoothTipsBinding.inflate(this@AddNoActivity.layoutInflater)
            bindingScan.tipText.setOnClickListener { v ->
                bluetoothScanDialog!!.dismiss()
                AppHelper.showExplainText(this@AddNoActivity.baseBinding.contentFrame, getString(R.string.J), getString(R.string.I))
                PermissionX.init(this@AddNoActivity)
                    .permissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                    .request { granted, grantedList, deniedList ->
                        AppHelper.clearExplainView(this@AddNoActivity.baseBinding.contentFrame)
                        if (granted == true) {
                            // A grant posts the same MSG_LOCATION event as the location step.
                            EventBus.getDefault().post(MsgEvent(Events.MSG_LOCATION, Any()))
                        } else {
                            Toaster.showShort(R.string.m1)
                            // A denial opens the app settings, since this dialog will not appear
                            // again.
                            AppHelper.openAppSettings()
                        }
                    }
            }
            setContentView(bindingScan.root)
            create()
            show()
            val window = window ?: return
            val layoutParams = window.getAttributes()
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            window.setAttributes(layoutParams)
        }
    }


    /**
     * Lets the user pick a battery type for a typed or scanned serial before AddDeviceActivity
     * opens.
     */
    fun showBatteryDialog(no: String) {
        val dialog = Dialog(this, R.style.e)
        val binding = SelectBatttypeLayoutBinding.inflate(dialog.layoutInflater)
        binding.iconImage.setOnClickListener { dialog.dismiss() }
        // Shares batterySelectAdapter, whose click handler keeps exactly one type selected.
        binding.recyclerView.adapter = batterySelectAdapter
        binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        binding.titleText.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, AddDeviceActivity::class.java).apply {
                putExtra("no", no)
                // The type is the selected index plus one, e.g. JS300 at index 1 gives battType 2;
                // since one entry is always selected, the value is at least 1.
                putExtra("battType", batterySelectAdapter.data.indexOfFirst { it.second } + 1)
            }
            ActivityUtils.startActivity(intent)
        }
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        val window = dialog.window ?: return
        // The width is 90% of ScreenUtils.getScreenWidth(), and -2 makes the height wrap its content.
        window.setLayout((ScreenUtils.getScreenWidth() * 0.90f).toInt(), -2)
        window.setGravity(Gravity.CENTER)
        dialog.show()
        tempDialog = dialog
    }

    /**
     * Displays the type names and highlights the selected pair through its text color and the
     * row's selected state.
     */
    class BatterySelectAdapt(data: List<Pair<String, Boolean>>) : BaseQuickAdapter<Pair<String, Boolean>, BaseViewHolder>(R.layout.k0, data.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: Pair<String, Boolean>) {
            holder.setText(R.id.K3, item.first)
            holder.setTextColor(R.id.K3, context.getColor(if (item.second) R.color.a else R.color.i))
            // The icon uses position plus one, the same numbering that showBatteryDialog passes as
            // battType.
            holder.setImageResource(R.id.V1, AppHelper.getDeviceIconRes(holder.bindingAdapterPosition + 1))
            holder.itemView.isSelected = item.second
        }
    }

    /**
     * Requests the camera permission and, if accepted, opens CodeActivity through scanLauncher;
     * either way the explanation overlay is removed first.
     */
    fun openCodeScanner() {
        PermissionX.init(this).permissions(
            Manifest.permission.CAMERA
        ).request { isAccepted, _, _ ->
            AppHelper.clearExplainView(baseBinding.contentFrame)
            if (isAccepted == true) {
                scanLauncher.launch(Intent(this, CodeActivity::class.java))
            } else {
                ToastUtils.showShort(R.string.j1)
            }
        }
    }

    /**
     * Only an OK result with data is used; the "text" extra is uppercased into the serial field.
     */
    private fun onScanResultActivity(activity: AddNoActivity, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            if (data != null) {
                val text = data.getStringExtra("text")
                activity.binding.editText.setText(text?.uppercase(Locale.getDefault()))
                // The cursor is placed at the end of the text, but at most at 12, e.g. after
                // position 12 for 17 characters.
                if (null != text) activity.binding.editText.setSelection(text.length.coerceAtMost(12))
            }
        }
    }
}
