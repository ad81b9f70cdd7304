package app.ble;

import app.helper.BleExecutor;

import com.dc.js200.mvp.model.BatteryInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The links to the sensors, by MAC: the connections (connected or not), the MACs being connected,
 * and the MACs of the stored devices (per-device log files). Commands go out on the BLE thread,
 * since a write waits for the device's reply.
 */
public class DeviceManager {
    public static volatile DeviceManager instance;

    private final Map<String, BleConnection> connections = new ConcurrentHashMap<>();
    private final Set<String> connecting = ConcurrentHashMap.newKeySet();
    private final List<String> macList = new CopyOnWriteArrayList<>();
    private final List<String> scannedDevices = new CopyOnWriteArrayList<>();

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    public void addConnection(BleConnection connection) {
        connections.put(connection.address, connection);
    }

    /** Registered when GATT setup starts; "connected" itself is read from the connection. */
    public void addConnected(BleConnection connection) {
        addConnection(connection);
    }

    public BleConnection getConnection(String mac) {
        return mac == null ? null : connections.get(mac);
    }

    /** The device façade the screens use: the connection, whose getters reach its data handler. */
    public BleConnection getDevice(String mac) {
        return getConnection(mac);
    }

    public Map<String, BleConnection> getConnections() {
        return connections;
    }

    public int getConnectionCount() {
        return getConnectedCount();
    }

    public void markConnecting(String mac) {
        connecting.add(mac);
    }

    public boolean isConnecting(String mac) {
        return connecting.contains(mac);
    }

    public void removeConnecting(String mac) {
        connecting.remove(mac);
    }

    public boolean isConnected(String mac) {
        BleConnection connection = getConnection(mac);
        return connection != null && connection.isConnected();
    }

    public boolean isBound(String mac) {
        return isConnected(mac);
    }

    public List<String> getConnectedMacs() {
        List<String> macs = new ArrayList<>();
        for (BleConnection connection : connections.values()) {
            if (connection.isConnected()) macs.add(connection.address);
        }
        return macs;
    }

    public int getConnectedCount() {
        return getConnectedMacs().size();
    }

    public int getBoundCount() {
        return getConnectedCount();
    }

    public void sendCommand(String mac, byte[] data) {
        sendData(mac, data, true);
    }

    public void write(String mac, byte[] data) {
        sendData(mac, data, true);
    }

    /**
     * Encrypted write on fff3; with turnback the write waits for the device's reply.
     */
    public void sendData(String mac, byte[] data, boolean turnback) {
        BleConnection connection = getConnection(mac);
        if (connection == null) return;
        BleExecutor.getInstance().execute(() -> connection.writeCommand(data, turnback));
    }

    public void restore(List<BatteryInfo> list) {
        List<String> macs = new ArrayList<>();
        for (BatteryInfo info : list) {
            macs.add(info.mac());
        }
        updateMacs(macs);
    }

    public void updateMacs(List<String> macs) {
        macList.clear();
        if (macs != null) macList.addAll(macs);
    }

    public List<String> getMacList() {
        return macList;
    }

    public List<String> getScannedDevices() {
        return scannedDevices;
    }

    public void clearCache() {
        scannedDevices.clear();
    }

    /** Releases every link (service teardown). */
    public void clear() {
        for (BleConnection connection : connections.values()) {
            connection.release();
        }
        connections.clear();
        connecting.clear();
    }
}
