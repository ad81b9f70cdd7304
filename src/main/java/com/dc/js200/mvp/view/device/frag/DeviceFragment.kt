/*
 * Shows the saved battery devices in a swipeable list and lets the user open, add or delete them.
 * The fragment asks DevicePresenter for the list on setup and on bus events, and the presenter
 * returns results through setDevices and onDeleteResult. A long press on a row turns on edit mode,
 * which swaps the header texts and makes the adapter show delete controls; onResume and a
 * successful delete turn it off. The position of the last clicked row is kept so onDeleteResult
 * knows which row to remove. Deleting the current device posts a LAST_MAC event that this same
 * fragment receives.
 */
package com.dc.js200.mvp.view.device.frag

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dc.js200.R
import com.dc.js200.databinding.FragmentDeviceBinding
import com.dc.js200.mvp.base.MvpFragment
import com.dc.js200.mvp.model.BatteryInfo
import com.dc.js200.mvp.model.Events
import com.dc.js200.mvp.model.MsgEvent
import com.dc.js200.mvp.view.device.activity.AddDeviceActivity
import com.dc.js200.mvp.view.device.activity.AddNoActivity
import com.dc.js200.mvp.view.device.presenter.DevicePresenter
import com.dc.js200.util.recycler.SpaceItemDecoration
import com.dc.js200.util.recycler.SwipeItemLayout
import contract.IDeviceView
import dialog.ActionDialog
import app.helper.AppHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceFragment : MvpFragment<DevicePresenter, FragmentDeviceBinding>(), IDeviceView, View.OnClickListener {
    private lateinit var deviceRv: RecyclerView
    private lateinit var myAdapt: MyAdapt
    /**
     * Set on each item child click, before the delete dialog opens; onDeleteResult removes the row
     * at this index, so it must still point at the row whose mac was deleted.
     */
    private var selectedPosition = 0

    override fun createViewBinding(): FragmentDeviceBinding {
        return FragmentDeviceBinding.inflate(layoutInflater)
    }

    override fun createPresenter(): DevicePresenter {
        return DevicePresenter(this)
    }

    /**
     * Confirms deletion with the shared common dialog; only the sure button passes the mac to the
     * presenter, and cancel does nothing.
     */
    fun showDeleteDialog(mac: String) {
        this.getCommonDialog().apply {
            show()
            setMessage(this@DeviceFragment.getString(R.string.delete_device_tip))
            setCancelButton(this@DeviceFragment.getString(R.string.cancel), -1, R.drawable.bg_cancel_button)
            setSureButton(this@DeviceFragment.getString(R.string.delete), R.drawable.bg_sure_button)

            setListener(object : ActionDialog.ClickListener {
                override fun onSure() {
                    this@DeviceFragment.presenter.deleteDevice(mac)
                }

                override fun onCancel() {}
            })
        }
    }

    /**
     * Edit mode hides centerText and shows titleText, whose click leaves edit mode again, then
     * rebinds every row through the adapter.
     */
    fun setEditMode(editing: Boolean) {
        this.contentBinding.centerText.visibility = if (editing) View.GONE else View.VISIBLE
        this.contentBinding.titleText.visibility = if (editing) View.VISIBLE else View.GONE
        this.myAdapt.setEditable(editing)
    }

    /**
     * Replaces the whole adapter list with the rows that loadDevices read.
     */
    override fun setDevices(infoList: List<BatteryInfo>) {
        this.myAdapt.setList(infoList)
    }

    override fun onDeleteResult(success: Boolean) {
        if (success) {
            var lastInfo: BatteryInfo? = null
            // Read before remove so the deleted item's mac can still be compared with the saved
            // last mac.
            val info = this.myAdapt.data[this.selectedPosition]
            this.myAdapt.remove(this.selectedPosition)
            // Runs only when the current device was deleted: the first remaining row becomes
            // current, or an empty mac and a null payload are used when the list is now empty.
            // Example: rows A, B, C with A current; deleting A at position 0 leaves B, C, saves
            // B's mac and posts LAST_MAC with B.
            if (info.mac() == AppHelper.getLastMac()) {
                if (this.myAdapt.data.size > 0) {
                    lastInfo = this.myAdapt.data[0]
                }
                AppHelper.saveLastMac(if (lastInfo == null) "" else lastInfo.mac())
                EventBus.getDefault().post(MsgEvent(Events.LAST_MAC, lastInfo))
            }
            setEditMode(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call at the end of initView.
        EventBus.getDefault().unregister(this)
    }

    // Type 1 carries the selected device; the other types reload the list
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(msgEvent: MsgEvent<*>) {
        when (msgEvent.type) {
            Events.LAST_MAC -> {
                // A null payload means there is no current device, so the device layout is hidden
                // and the footer shown; otherwise the list is reloaded.
                val info = msgEvent.data as BatteryInfo?
                if (info == null) {
                    this.contentBinding.deviceLayout.visibility = View.GONE
                    this.contentBinding.footerLayout.visibility = View.VISIBLE
                } else {
                    this.contentBinding.deviceLayout.visibility = View.VISIBLE
                    this.contentBinding.footerLayout.visibility = View.GONE
                    this.presenter.loadDevices()
                }
            }

            // Any of these changes to stored batteries reloads the list, so names, types and check
            // marks are rebound.
            Events.DELETE_BATTERY, Events.LAST_MAC_EDIT, Events.UPDATE_BATTERY, Events.BATT_TYPE -> {
                this.presenter.loadDevices()
            }

            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning to the fragment always drops edit mode.
        setEditMode(false)
    }

    override fun initView() {
        // The empty view picks its English or default image by locale.
        this.contentBinding.emptyView.emptyImage.setImageResource(
            if (AppHelper.isEnglishLocale()) R.mipmap.ic_empty_device_en else R.mipmap.ic_empty_device
        )

        this.deviceRv = this.contentBinding.deviceRv
        this.contentBinding.centerText.setOnClickListener(this)
        this.contentBinding.titleText.setOnClickListener(this)
        this.contentBinding.emptyView.addButton.setOnClickListener(this)

        this.deviceRv.apply {
            layoutManager = LinearLayoutManager(this@DeviceFragment.mContext)
            addItemDecoration(SpaceItemDecoration(ConvertUtils.dp2px(10.0f)))
            setHasFixedSize(false)
            // The swipe listener lets rows slide open to reveal their delete button.
            addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this@DeviceFragment.mContext))
        }

        this.myAdapt = MyAdapt(null).apply {
            setOnItemChildClickListener { _, view, position -> onItemChildClick(this, view, position) }
            // A long press on itemLayout, the only id registered for long clicks, enters edit mode
            // and consumes the event.
            setOnItemChildLongClickListener { _, _, _ ->
                this@DeviceFragment.setEditMode(true)
                true
            }
        }
        this.deviceRv.adapter = this.myAdapt
        this.presenter.loadDevices()
        // Registered only after myAdapt exists, since every handled event leads to setDevices on
        // it.
        EventBus.getDefault().register(this)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Returns without touching selectedPosition when the position has no item.
        val item = this.myAdapt.getItemOrNull(position) ?: return

        this.selectedPosition = position
        when (view.id) {
            R.id.itemLayout -> {
                // Passes the clicked BatteryInfo to AddDeviceActivity as the "info" extra.
                val intent = Intent(mContext, AddDeviceActivity::class.java)
                intent.putExtra("info", item)
                ActivityUtils.startActivity(intent)
            }
            R.id.deleteIcon, R.id.deleteButton -> showDeleteDialog(item.mac())
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both ids open AddNoActivity.
            R.id.center_text, R.id.e -> ActivityUtils.startActivity(AddNoActivity::class.java)
            R.id.title_text -> setEditMode(false)
        }
    }

    /**
     * Binds BatteryInfo rows to item_device; editable is shared by all rows, so toggling it needs
     * a full rebind.
     */
    inner class MyAdapt(list: MutableList<BatteryInfo>?, private var editable: Boolean = false) :
        BaseQuickAdapter<BatteryInfo, BaseViewHolder>(R.layout.item_device, list) {

        init {
            // Ids must be registered to reach the child click listeners.
            addChildClickViewIds(R.id.deleteIcon, R.id.deleteButton, R.id.itemLayout)
            addChildLongClickViewIds(R.id.itemLayout)
        }

        override fun convert(helper: BaseViewHolder, item: BatteryInfo) {
            val nameText = helper.getView<TextView>(R.id.nameText)
            val macText = helper.getView<TextView>(R.id.macText)
            val arrowImage = helper.getView<View>(R.id.arrowImage)
            val iconImage = helper.getView<ImageView>(R.id.checkImage)

            // The check mark goes on the row whose mac equals the saved last mac.
            iconImage.setImageResource(
                if (AppHelper.getLastMac().equals(item.mac())) R.mipmap.ic_checked else R.mipmap.ic_unchecked
            )
            // The type badge is hidden for a battType of 0 or below and filled from AppHelper only
            // for positive types.
            helper.setGone(R.id.typeText, item.battType() <= 0)

            if (item.battType() > 0) {
                helper.setText(R.id.typeText, AppHelper.getTypeDescription(item.battType()))
                helper.setTextColor(R.id.typeText, AppHelper.getTypeColor(item.battType()))
                helper.setBackgroundResource(R.id.typeText, AppHelper.getTypeDrawable(item.battType()))
            }

            nameText.text = item.nickName()
            // Colons are stripped before formatting, so AA:BB:CC:DD:EE:FF is passed to mac_format
            // as AABBCCDDEEFF.
            macText.text = context.resources.getString(
                R.string.mac_format,
                item.mac().replace(":", "")
            )
            // In edit mode the delete controls appear and the arrow is hidden.
            helper.setVisible(R.id.deleteLayout, this.editable)
                .setGone(R.id.arrowImage, this.editable)

            // The device image is chosen by battType, including non-positive types.
            helper.setImageResource(R.id.deviceImage, AppHelper.getDeviceIconRes(item.battType()))
        }

        fun setEditable(editable: Boolean) {
            this.editable = editable
            // Rebinds every row so deleteLayout and arrowImage follow the new flag.
            notifyDataSetChanged()
        }
    }
}
