/*
 * Builds and pushes the content of three home-screen widget kinds from the readings of the device
 * whose MAC AppHelper.getLastMac returns. Each update method looks up the ids placed for its
 * provider class and builds a fresh RemoteViews from its layout. It then takes one of two paths.
 * For null or CHANGE_ALL it fills every view from the stored RealDao row and calls
 * updateAppWidget. For CHANGE_REAL, CHANGE_NAME or CHANGE_BLE it sets only the views for that
 * change and calls partiallyUpdateAppWidget. The three fill methods serve both paths, turning a
 * RealBean, or null, into texts, colors and images by comparing readings to fixed thresholds.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Color
import android.widget.RemoteViews
import app.ble.DeviceManager
import app.database.BatteryInfoDao
import app.database.RealDao
import app.helper.AppHelper
import com.blankj.utilcode.util.SPUtils
import com.dc.js200.R
import com.dc.js200.app.MyApp
import com.dc.js200.mvp.model.RealBean
import com.dc.js200.mvp.model.VoltageType
import com.dc.js200.mvp.widget.AssistWidget
import com.dc.js200.mvp.widget.BatteryWidget
import com.dc.js200.mvp.widget.RealWidget
import java.util.Locale

object WidgetViewHelper {
    /**
     * Only records actions on the given RemoteViews and never sends them, which is why the same
     * method serves both full and partial updates. With null data every view it touches gets the
     * o1 string and a fixed color. Otherwise the r and b0 texts come from assistSoc and soc, and
     * the z/A and i0/j0 pairs are picked by a chain of status checks.
     */
    fun fillRealViews(context: Context, data: RealBean?, views: RemoteViews) {
        // The w and g0 views get no text, only a color, so they stay styled in step with r and b0.
        if (data == null) {
            views.setImageViewResource(R.id.z, R.mipmap.U)
            views.setTextViewText(R.id.A, context.getString(R.string.o1))
            views.setTextColor(R.id.A, Color.parseColor("#CE64FF"))
            views.setTextViewText(R.id.r, context.getString(R.string.o1))
            views.setTextColor(R.id.r, Color.parseColor("#2FDEFE"))
            views.setTextColor(R.id.w, Color.parseColor("#2FDEFE"))
            views.setImageViewResource(R.id.i0, R.mipmap.C)
            views.setTextViewText(R.id.j0, context.getString(R.string.o1))
            views.setTextColor(R.id.j0, Color.parseColor("#1AD1E7"))
            views.setTextViewText(R.id.b0, context.getString(R.string.o1))
            views.setTextColor(R.id.b0, Color.parseColor("#15FE28"))
            views.setTextColor(R.id.g0, Color.parseColor("#15FE28"))
        } else {
            // r and w share one color cut-off at 62. For example, an assistSoc of 62 gives color b
            // and 61 gives color h.
            views.setTextViewText(R.id.r, data.assistSoc().toString())
            views.setTextColor(
                R.id.r,
                context.resources.getColor(
                    if (data.assistSoc() >= 62) R.color.b
                    else R.color.h, context.theme
                )
            )
            views.setTextColor(
                R.id.w,
                context.resources.getColor(
                    if (data.assistSoc() >= 62) R.color.b
                    else R.color.h, context.theme
                )
            )
            // A socStatus of -1 or 3 hides the soc number behind the o1 string. For example,
            // socStatus 3 with soc 80 still shows the o1 string.
            views.setTextViewText(
                R.id.b0,
                if (data.socStatus() == -1 || data.socStatus() == 3)
                    context.getString(R.string.o1)
                else data.soc().toString()
            )
            // Status 3 is checked first and always gives color g. Otherwise status -1 gives f
            // whatever soc is, and any other status gives f for soc of 67 or more and h below
            // that. For example, status 0 with soc 66 gives h.
            views.setTextColor(
                R.id.b0,
                if (data.socStatus() == 3)
                    context.resources.getColor(R.color.g, context.theme)
                else context.resources.getColor(
                    if (data.socStatus() == -1 || data.soc() >= 67) R.color.f
                    else R.color.h, context.theme
                )
            )
            // g0 repeats the b0 decision exactly, so if a threshold changes, both must change
            // together.
            views.setTextColor(
                R.id.g0,
                if (data.socStatus() == 3)
                    context.resources.getColor(R.color.g, context.theme)
                else context.resources.getColor(
                    if (data.socStatus() == -1 || data.soc() >= 67) R.color.f
                    else R.color.h, context.theme
                )
            )

            // The checks run in order of precedence: isAssistGood false wins first, then assistFun
            // false, and only then does assistSocStatus choose. A failed assist check therefore
            // always hides the status image and text.
            if (!data.isAssistGood()) {
                views.setImageViewResource(R.id.z, R.mipmap.B)
                // codeNo is compared with the literal "#04" by string equality. Any other value
                // selects string p.
                views.setTextViewText(
                    R.id.A,
                    context.getString(
                        if (data.codeNo == "#04") R.string.S
                        else R.string.p
                    )
                )
                views.setTextColor(R.id.A, context.resources.getColor(R.color.h, context.theme))
            } else {
                if (!data.assistFun()) {
                    views.setImageViewResource(R.id.z, R.mipmap.B)
                    views.setTextViewText(R.id.A, context.getString(R.string.q))
                    views.setTextColor(R.id.A, context.resources.getColor(R.color.h, context.theme))
                } else {
                    // Only statuses 0, 1 and 2 are handled. Any other value adds no action for z
                    // and A, so those views keep whatever the layout or an earlier update gave
                    // them.
                    when (data.assistSocStatus()) {
                        0 -> {
                            views.setImageViewResource(R.id.z, R.mipmap.U)
                            views.setTextViewText(R.id.A, context.getString(R.string.u))
                            views.setTextColor(R.id.A, Color.parseColor("#CE64FF"))
                        }

                        1 -> {
                            views.setImageViewResource(R.id.z, R.mipmap.T)
                            views.setTextViewText(R.id.A, context.getString(R.string.s))
                            views.setTextColor(R.id.A, Color.parseColor("#FF8421"))
                        }

                        2 -> {
                            views.setImageViewResource(R.id.z, R.mipmap.Q)
                            views.setTextViewText(R.id.A, context.getString(R.string.t))
                            views.setTextColor(R.id.A, Color.parseColor("#13E65D"))
                        }
                    }
                }
            }

            // The i0/j0 pair depends only on socStatus, independent of the assist checks above.
            // Statuses -1 and 1 share image B and color h and differ only in text. Values outside
            // -1..3 leave the pair untouched.
            when (data.socStatus()) {
                -1 -> {
                    views.setImageViewResource(R.id.i0, R.mipmap.B)
                    views.setTextViewText(R.id.j0, context.getString(R.string.B))
                    views.setTextColor(
                        R.id.j0,
                        context.resources.getColor(R.color.h, context.theme)
                    )
                }

                0 -> {
                    views.setImageViewResource(R.id.i0, R.mipmap.C)
                    views.setTextViewText(R.id.j0, context.getString(R.string.C))
                    views.setTextColor(R.id.j0, Color.parseColor("#1AD1E7"))
                }

                1 -> {
                    views.setImageViewResource(R.id.i0, R.mipmap.B)
                    views.setTextViewText(R.id.j0, context.getString(R.string.A))
                    views.setTextColor(
                        R.id.j0,
                        context.resources.getColor(R.color.h, context.theme)
                    )
                }

                2 -> {
                    views.setImageViewResource(R.id.i0, R.mipmap.Q)
                    views.setTextViewText(R.id.j0, context.getString(R.string.y))
                    views.setTextColor(R.id.j0, Color.parseColor("#13E65D"))
                }

                3 -> {
                    views.setImageViewResource(R.id.i0, R.mipmap.R)
                    views.setTextViewText(R.id.j0, context.getString(R.string.z))
                    views.setTextColor(R.id.j0, Color.parseColor("#FF7424"))
                }
            }
        }
    }

    /**
     * Takes the fixed-value branch both for null data and when isBatteryConnect is false, so a
     * disconnected battery shows the o1 string and the first-choice images instead of soc or
     * voltage numbers.
     */
    fun fillBatteryViews(context: Context, data: RealBean?, views: RemoteViews) {
        if (data == null || !data.isBatteryConnect()) {
            views.setTextViewText(R.id.f0, context.getString(R.string.o1))
            views.setTextColor(R.id.f0, Color.parseColor("#15FE28"))
            views.setTextColor(R.id.g0, Color.parseColor("#15FE28"))
            views.setImageViewResource(R.id.d0, R.mipmap.w0)
            views.setImageViewResource(R.id.c0, R.mipmap.E0)
            views.setTextViewText(R.id.n0, context.getString(R.string.o1))
            views.setTextColor(R.id.n0, Color.parseColor("#15FE28"))
            views.setTextColor(R.id.o0, Color.parseColor("#15FE28"))
            views.setImageViewResource(R.id.l0, R.mipmap.C0)
            views.setImageViewResource(R.id.k0, R.mipmap.E0)
        } else {
            views.setTextViewText(
                R.id.f0,
                if (data.soc() == -1) context.getString(R.string.o1) else
                    data.soc().toString()
            )
            // isSocGood is true when soc is -1 or at least 67. For example, soc 50 gives false,
            // selecting the alternate color and images y0 and A. Soc -1 shows the o1 string but
            // keeps the first-choice styling.
            val isSocGood = !(data.soc() != -1 && data.soc() < 67)
            views.setTextColor(R.id.f0, if (isSocGood) Color.parseColor("#15FE28") else Color.parseColor("#ff3939"))
            views.setTextColor(R.id.g0, if (isSocGood) Color.parseColor("#15FE28") else Color.parseColor("#ff3939"))
            views.setImageViewResource(
                R.id.d0,
                if (isSocGood) R.mipmap.w0 else R.mipmap.y0
            )
            views.setImageViewResource(
                R.id.c0,
                if (isSocGood) R.mipmap.x0 else R.mipmap.A
            )

            // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale. For
            // example, 12.456 is shown as "12.46".
            views.setTextViewText(R.id.n0, String.format(Locale.ENGLISH, "%.2f", data.vol()))
            // The battery type is looked up by MAC on every call. Any parsed type other than
            // Volt12 falls to the higher threshold. For example, 12.40 on a Volt12 pack is below
            // 12.42 and goes to the alternate styling, while 24.90 on any other type stays in the
            // first styling.
            val typeEnum =
                VoltageType.parse(BatteryInfoDao.getBatteryType(data.mac()))
            // Low-voltage threshold depends on the pack's nominal voltage
            val isVolGood = data.vol() >=
                    (if (typeEnum == VoltageType.Volt12) 12.42f else 24.84f)
            // n0 and o0 share the voltage color, and the l0 and k0 images below switch on the same
            // isVolGood flag.
            views.setTextColor(
                R.id.n0,
                if (isVolGood) Color.parseColor("#FFD12F") else Color.parseColor("#ff3939")
            )
            views.setTextColor(
                R.id.o0,
                if (isVolGood) Color.parseColor("#FFD12F") else Color.parseColor("#ff3939")
            )
            views.setImageViewResource(
                R.id.l0,
                if (isVolGood) R.mipmap.C0 else R.mipmap.F0
            )
            views.setImageViewResource(
                R.id.k0,
                if (isVolGood) R.mipmap.E0 else R.mipmap.A
            )
        }
    }

    /**
     * Reads the temperature unit from the SPUtils key "unit_temp", defaulting to 0, before the
     * null check. Both branches need it, because the F unit label is written even when there is no
     * data.
     */
    fun fillAssistViews(context: Context, data: RealBean?, views: RemoteViews) {
        val unit = SPUtils.getInstance().getInt("unit_temp", 0)

        // The null branch gives all three readings the o1 string and their first-choice colors and
        // images.
        if (data == null) {
            views.setTextViewText(R.id.v, context.getString(R.string.o1))
            views.setTextColor(R.id.v, Color.parseColor("#2FDEFE"))
            views.setTextColor(R.id.w, Color.parseColor("#2FDEFE"))
            views.setImageViewResource(R.id.t, R.mipmap.u0)
            views.setImageViewResource(R.id.s, R.mipmap.v0)
            views.setTextViewText(R.id.L, context.getString(R.string.o1))
            views.setTextColor(R.id.L, Color.parseColor("#FFD12F"))
            views.setTextColor(R.id.M, Color.parseColor("#FFD12F"))
            views.setImageViewResource(R.id.J, R.mipmap.C0)
            views.setImageViewResource(R.id.I, R.mipmap.D0)
            views.setTextViewText(R.id.E, context.getString(R.string.o1))
            views.setTextViewText(R.id.F, AppHelper.getTemperatureUnit(unit))
            views.setTextColor(R.id.E, Color.parseColor("#c555ff"))
            views.setTextColor(R.id.F, Color.parseColor("#c555ff"))
            views.setImageViewResource(R.id.C, R.mipmap.A0)
            views.setImageViewResource(R.id.B, R.mipmap.B0)
        } else {
            views.setTextViewText(R.id.v, data.assistSoc().toString())
            // Uses the same 62 cut-off that fillRealViews applies to assistSoc. Keep the two equal
            // if either changes, or the two widgets will disagree.
            val isSocGood = data.assistSoc() >= 62
            views.setTextColor(
                R.id.v,
                if (isSocGood) Color.parseColor("#2FDEFE") else Color.parseColor("#ff3939")
            )
            views.setTextColor(
                R.id.w,
                if (isSocGood) Color.parseColor("#2FDEFE") else Color.parseColor("#ff3939")
            )
            views.setImageViewResource(
                R.id.t,
                if (isSocGood) R.mipmap.u0 else R.mipmap.y0
            )
            views.setImageViewResource(
                R.id.s,
                if (isSocGood) R.mipmap.v0 else R.mipmap.t0
            )

            // The assist voltage uses the same two-decimal English formatting as the battery
            // voltage.
            views.setTextViewText(
                R.id.L,
                String.format(Locale.ENGLISH, "%.2f", data.assistVol())
            )
            // The type comes from the same data.mac() lookup as the main battery. The assist
            // thresholds of 11.2 and 22.4 are lower than the 12.42 and 24.84 used in
            // fillBatteryViews. For example, 11.5 on a Volt12 pack is good here but would be
            // flagged there.
            val batteryTypeEnum =
                VoltageType.parse(BatteryInfoDao.getBatteryType(data.mac()))
            // Low-voltage threshold depends on the pack's nominal voltage
            val isVolGood = data.assistVol() >=
                    (if (batteryTypeEnum == VoltageType.Volt12) 11.2f else 22.4f)
            views.setTextColor(
                R.id.L,
                if (isVolGood) Color.parseColor("#FFD12F") else Color.parseColor("#ff3939")
            )
            views.setTextColor(
                R.id.M,
                if (isVolGood) Color.parseColor("#FFD12F") else Color.parseColor("#ff3939")
            )
            views.setImageViewResource(
                R.id.J,
                if (isVolGood) R.mipmap.C0 else R.mipmap.F0
            )
            views.setImageViewResource(
                R.id.I,
                if (isVolGood) R.mipmap.D0 else R.mipmap.t0
            )

            // AppHelper.formatTemperature receives the raw assistTemp as a Float together with the
            // stored unit and builds the shown text from them.
            views.setTextViewText(
                R.id.E,
                AppHelper.formatTemperature(data.assistTemp().toFloat(), unit)
            )
            views.setTextViewText(R.id.F, AppHelper.getTemperatureUnit(unit))
            // The range check runs on the raw assistTemp, not on the converted display value, and
            // both ends are inclusive. For example, 65 and -40 are good, while 66 selects the
            // alternate color and images z0 and t0 in any unit.
            val isTempGood = data.assistTemp() <= 65 && data.assistTemp() >= -40
            views.setTextColor(
                R.id.E,
                if (isTempGood) Color.parseColor("#c555ff") else Color.parseColor("#ff3939")
            )
            views.setTextColor(
                R.id.F,
                if (isTempGood) Color.parseColor("#c555ff") else Color.parseColor("#ff3939")
            )
            views.setImageViewResource(
                R.id.C,
                if (isTempGood) R.mipmap.A0 else R.mipmap.z0
            )
            views.setImageViewResource(
                R.id.B,
                if (isTempGood) R.mipmap.B0 else R.mipmap.t0
            )
        }
    }

    @JvmStatic
    fun updateAllWidgets(actionType: ActionType?) {
        updateRealWidget(actionType)
        updateBatteryWidget(actionType)
        updateAssistWidget(actionType)
    }

    fun updateRealWidget(actionType: ActionType?) {
        // Uses the application instance from MyApp, so the update works with no Activity running.
        val context = MyApp.getInstance()
        // An empty id array, when no RealWidget is placed, does not stop the method. The views are
        // still built and the update call still runs.
        val widgetIds = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, RealWidget::class.java))

        // A fresh RemoteViews on each call means a partial update carries only the actions added
        // in its branch. Those actions are merged into what the host already shows, leaving the
        // other views as they were.
        val views = RemoteViews(context.packageName, R.layout.l0)
        // The click intent is added before branching, so it is re-applied with every full and
        // partial update.
        views.setOnClickPendingIntent(R.id.W2, AppHelper.createMainPendingIntent())

        // An empty nickname falls back to the o1 string, so g1 always shows the Y prefix followed
        // by some text.
        val lastMac = AppHelper.getLastMac()
        val name = BatteryInfoDao.getNickName(lastMac)
            .takeIf { it.isNotEmpty() } ?: context.getString(R.string.o1)

        // Null is treated like CHANGE_ALL. A full update replaces the whole widget content, so
        // every view the layout needs must be set in this branch, including the G and x0 texts.
        if (actionType == null || actionType == ActionType.CHANGE_ALL) {
            views.setTextViewText(
                R.id.g1,
                context.getString(R.string.Y) + name
            )
            // q0 shows D while Bluetooth is off. Otherwise it shows F when DeviceManager reports
            // lastMac connected, and E when it does not.
            if (!AppHelper.isBluetoothEnabled()) {
                views.setImageViewResource(R.id.q0, R.mipmap.D)
            } else {
                views.setImageViewResource(
                    R.id.q0,
                    if (DeviceManager.getInstance().isConnected(lastMac))
                        R.mipmap.F else R.mipmap.E
                )
            }
            // The full path reads the stored row from RealDao. The CHANGE_REAL path reads the live
            // bean from DeviceManager instead, so the two can show different values.
            val data = RealDao.queryByMac(lastMac)
            fillRealViews(context, data, views)
            views.setTextViewText(R.id.G, context.getString(R.string.v))
            views.setTextViewText(R.id.x0, context.getString(R.string.R))

            // updateAppWidget replaces the content of every id in the array with these views.
            AppWidgetManager.getInstance(context).updateAppWidget(widgetIds, views)
        } else {
            when (actionType) {
                ActionType.CHANGE_REAL -> {
                    // Any exception anywhere in the getDevice, getRealInfo, getRealBean chain
                    // falls back to the null state. The update still goes out instead of failing.
                    try {
                        val data = DeviceManager.getInstance()
                            .getDevice(lastMac).getRealInfo().getRealBean()
                        fillRealViews(context, data, views)
                    } catch (_: Exception) {
                        fillRealViews(context, null, views)
                    }
                    // partiallyUpdateAppWidget merges only the actions set above into each
                    // widget's current content.
                    AppWidgetManager.getInstance(context)
                        .partiallyUpdateAppWidget(widgetIds, views)
                }

                // CHANGE_NAME touches only g1, re-reading the nickname, which was fetched before
                // branching.
                ActionType.CHANGE_NAME -> {
                    views.setTextViewText(
                        R.id.g1,
                        context.getString(R.string.Y) + name
                    )
                    AppWidgetManager.getInstance(context)
                        .partiallyUpdateAppWidget(widgetIds, views)
                }

                // CHANGE_BLE recomputes only the q0 image, using the same three-way rule as the
                // full path.
                ActionType.CHANGE_BLE -> {
                    if (!AppHelper.isBluetoothEnabled()) {
                        views.setImageViewResource(R.id.q0, R.mipmap.D)
                    } else {
                        views.setImageViewResource(
                            R.id.q0,
                            if (DeviceManager.getInstance().isConnected(lastMac))
                                R.mipmap.F else R.mipmap.E
                        )
                    }
                    AppWidgetManager.getInstance(context)
                        .partiallyUpdateAppWidget(widgetIds, views)
                }

                else -> {}
            }
        }
    }

    /**
     * Mirrors updateRealWidget but uses the BatteryWidget provider, layout u and fillBatteryViews,
     * and sets the k3 and c4 texts on the full path. A change to the shared branching must be
     * repeated in all three updaters.
     */
    fun updateBatteryWidget(actionType: ActionType?) {
        val context = MyApp.getInstance()
        val widgetIds = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, BatteryWidget::class.java))

        val views = RemoteViews(context.packageName, R.layout.u)
        views.setOnClickPendingIntent(R.id.W2, AppHelper.createMainPendingIntent())

        val lastMac = AppHelper.getLastMac()
        val name = BatteryInfoDao.getNickName(lastMac)
            .takeIf { it.isNotEmpty() } ?: context.getString(R.string.o1)

        if (actionType == null || actionType == ActionType.CHANGE_ALL) {
            views.setTextViewText(
                R.id.g1,
                context.getString(R.string.Y) + name
            )
            if (!AppHelper.isBluetoothEnabled()) {
                views.setImageViewResource(R.id.q0, R.mipmap.D)
            } else {
                views.setImageViewResource(
                    R.id.q0,
                    if (DeviceManager.getInstance().isConnected(lastMac))
                        R.mipmap.F else R.mipmap.E
                )
            }
            // The stored row may be null. fillBatteryViews treats null and a disconnected battery
            // the same way.
            val data = RealDao.queryByMac(lastMac)
            fillBatteryViews(context, data, views)
            views.setTextViewText(R.id.k3, context.getString(R.string.b2))
            views.setTextViewText(R.id.c4, context.getString(R.string.u2))

            // The full update must include the k3 and c4 texts set just above, because it replaces
            // everything.
            AppWidgetManager.getInstance(context).updateAppWidget(widgetIds, views)
        } else {
            when (actionType) {
                ActionType.CHANGE_REAL -> {
                    // Any exception falls back to the null state, as in updateRealWidget.
                    try {
                        val data = DeviceManager.getInstance()
                            .getDevice(lastMac).getRealInfo().getRealBean()
                        fillBatteryViews(context, data, views)
                    } catch (_: Exception) {
                        fillBatteryViews(context, null, views)
                    }
                    AppWidgetManager.getInstance(context)
                        .partiallyUpdateAppWidget(widgetIds, views)
                }

                // Only g1 is sent, so the battery readings on screen stay as they were.
                ActionType.CHANGE_NAME -> {
                    views.setTextViewText(
                        R.id.g1,
                        context.getString(R.string.Y) + name
                    )
                    AppWidgetManager.getInstance(context)
                        .partiallyUpdateAppWidget(widgetIds, views)
                }

                // Only q0 is sent. The click intent on W2 is still included in this partial
                // update.
                ActionType.CHANGE_BLE -> {
                    if (!AppHelper.isBluetoothEnabled()) {
                        views.setImageViewResource(R.id.q0, R.mipmap.D)
                    } else {
                        views.setImageViewResource(
                            R.id.q0,
                            if (DeviceManager.getInstance().isConnected(lastMac))
                                R.mipmap.F else R.mipmap.E
                        )
                    }
                    AppWidgetManager.getInstance(context)
                        .partiallyUpdateAppWidget(widgetIds, views)
                }

                else -> {}
            }
        }
    }

    /**
     * Mirrors the other two updaters with the AssistWidget provider, layout r and fillAssistViews.
     * Its full path adds a third label, u3.
     */
    fun updateAssistWidget(actionType: ActionType?) {
        val context = MyApp.getInstance()
        val widgetIds = AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, AssistWidget::class.java))

        val views = RemoteViews(context.packageName, R.layout.r)
        views.setOnClickPendingIntent(R.id.W2, AppHelper.createMainPendingIntent())

        val lastMac = AppHelper.getLastMac()
        val name = BatteryInfoDao.getNickName(lastMac)
            .takeIf { it.isNotEmpty() } ?: context.getString(R.string.o1)

        if (actionType == null || actionType == ActionType.CHANGE_ALL) {
            views.setTextViewText(
                R.id.g1,
                context.getString(R.string.Y) + name
            )
            if (!AppHelper.isBluetoothEnabled()) {
                views.setImageViewResource(R.id.q0, R.mipmap.D)
            } else {
                views.setImageViewResource(
                    R.id.q0,
                    if (DeviceManager.getInstance().isConnected(lastMac))
                        R.mipmap.F else R.mipmap.E
                )
            }
            // fillAssistViews re-reads "unit_temp" on each call, so a changed unit appears on the
            // next full or CHANGE_REAL update.
            val data = RealDao.queryByMac(lastMac)
            fillAssistViews(context, data, views)
            views.setTextViewText(R.id.k3, context.getString(R.string.b2))
            views.setTextViewText(R.id.c4, context.getString(R.string.u2))
            views.setTextViewText(R.id.u3, context.getString(R.string.l2))
            // This single call sends the k3, c4 and u3 labels together with the filled readings.
            AppWidgetManager.getInstance(context).updateAppWidget(widgetIds, views)
        } else {
            when (actionType) {
                ActionType.CHANGE_REAL -> {
                    // Any exception shows the null state, which still uses the stored temperature
                    // unit for the F label.
                    try {
                        val data = DeviceManager.getInstance()
                            .getDevice(lastMac).getRealInfo().getRealBean()
                        fillAssistViews(context, data, views)
                    } catch (_: Exception) {
                        fillAssistViews(context, null, views)
                    }
                    AppWidgetManager.getInstance(context)
                        .partiallyUpdateAppWidget(widgetIds, views)
                }

                // Only the g1 name text is merged into the current assist widget content.
                ActionType.CHANGE_NAME -> {
                    views.setTextViewText(
                        R.id.g1,
                        context.getString(R.string.Y) + name
                    )
                    AppWidgetManager.getInstance(context)
                        .partiallyUpdateAppWidget(widgetIds, views)
                }

                // Only q0 changes. Bluetooth off takes precedence over the connection check.
                ActionType.CHANGE_BLE -> {
                    if (!AppHelper.isBluetoothEnabled()) {
                        views.setImageViewResource(R.id.q0, R.mipmap.D)
                    } else {
                        views.setImageViewResource(
                            R.id.q0,
                            if (DeviceManager.getInstance().isConnected(lastMac))
                                R.mipmap.F else R.mipmap.E
                        )
                    }
                    AppWidgetManager.getInstance(context)
                        .partiallyUpdateAppWidget(widgetIds, views)
                }

                else -> {}
            }
        }
    }
}
