/*
 * Keeps the real-time home-screen widget current through WidgetViewHelper: system update ticks ask
 * for a CHANGE_ALL refresh, and every broadcast this provider receives asks for a CHANGE_BLE
 * refresh.
 */
package com.dc.js200.mvp.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import app.widget.ActionType
import app.widget.WidgetViewHelper

class RealWidget : AppWidgetProvider() {

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
        //删除所有wdiget实例时调用
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // Runs after super has dispatched the broadcast, so an update broadcast gets CHANGE_ALL
        // from onUpdate first and then CHANGE_BLE here.
        WidgetViewHelper.updateRealWidget(ActionType.CHANGE_BLE)
    }

    /**
     * 每次更新都调用,updatePeriodMills时间一到系统就会调用,这个方法会多次执行,时间不要写太短
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        WidgetViewHelper.updateRealWidget(ActionType.CHANGE_ALL)
    }

}
