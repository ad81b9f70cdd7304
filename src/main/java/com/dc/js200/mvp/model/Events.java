package com.dc.js200.mvp.model;

/**
 * Message codes, which must stay distinct across the app. 14 and 20 are not assigned here.
 * REFRESH_HISTORY and REFRESH_HISTORY_LAND are separate codes.
 */
public interface Events {
    //App
    int LAST_MAC = 1; //最后连接MAC
    int BLUETOOTH_ON = 2; //蓝牙打开
    int BLUETOOTH_OFF = 3; //蓝牙关闭
    int MSG_RESTART_BT = 4;
    int MSG_RESTART_PHONE = 5;
    int MSG_CANCEL_RESTART_PHONE_BT = 6; //取消重启蓝牙
    int MSG_LOCATION = 7; //打开位置服务
    int MSG_CONNECT = 8; //连接设备
    int MSG_BLE_CONNECT_STATUS = 9; //是否连接成功
    int MSG_SEND_LOG = 10; //发送记录日志
    int MSG_RESCAN = 11; //重新扫描
    int LOCATION_GPS = 12; //GPS
    int MSG_START_CONNECT = 13; //开始连接
    int MSG_TEMP = 15; //温度
    int DELETE_BATTERY = 16;
    int LAST_MAC_EDIT = 17;
    int UPDATE_BATTERY = 18; //更新电池信息

    int MSG_REAL_DATA = 19; //实时数据

    int MSG_BLE_UPGRADE = 21; //ble升级
    int MSG_HISTORY_SYNC_START = 22; //历史同步开始
    int MSG_HISTORY_PROGRESS = 23; //历史同步进度
    int MSG_UPDATE_ASSIST = 24;
    int REFRESH_HISTORY = 25; //刷新历史数据
    int REFRESH_HISTORY_LAND = 26; //刷新历史数据
    int MSG_CRANK_SYNC_START = 27; //曲线同步
    int MSG_CRANK_PROGRESS = 28; //曲线进度
    int MSG_CRANK_ONE = 29;

    int MSG_ASSIST_COUNT = 30; //刷新启动次数
    int MSG_UPGRADE = 31; //正在直接升级
    int PROTECT_FUN = 32; //修改保护
    int BATT_TYPE = 33;
    int FORCED_TYPE_C_FAILED = 34; //强制协议发送失败

    int MACHINE_STATUS = 35; //状态变化

}
