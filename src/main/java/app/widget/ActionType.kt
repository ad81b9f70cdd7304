package app.widget

/**
 * What changed, for WidgetViewHelper: everything, the live values, the device name, or the
 * Bluetooth state.
 */
enum class ActionType {
    CHANGE_ALL, CHANGE_REAL, CHANGE_NAME, CHANGE_BLE
}
