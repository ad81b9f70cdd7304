// Stand-in for the radio link to the JS200 battery sensor (no hardware here): one GATT connection
// between the app's BluetoothGattCallback (BleConnection) and a Js200Sensor. It sits where the
// Bluetooth stack would: the app's writes and reads reach the sensor, the sensor's notifications
// and read values reach the app. Robolectric's ShadowBluetoothGatt calls it (see SensorRadio in
// src/test/java/sensor), but it uses plain Android classes only.
package sensor;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class SensorLink extends BluetoothGattCallback {
    public final Js200Sensor sensor;
    public final BluetoothGatt gatt;
    public final BluetoothGattCallback app;
    /** This connection's GATT database (a fresh copy per connection). */
    public final List<BluetoothGattService> services;

    volatile boolean connected;
    volatile boolean notifying;
    volatile int mtu = 23;

    SensorLink(Js200Sensor sensor, BluetoothGatt gatt, BluetoothGattCallback app) {
        this.sensor = sensor;
        this.gatt = gatt;
        this.app = app;
        this.services = sensor.services();
    }

    public BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService service : services) {
            BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
            if (c != null) return c;
        }
        return null;
    }

    /** The characteristics a central may subscribe to. */
    public List<BluetoothGattCharacteristic> notifiable() {
        List<BluetoothGattCharacteristic> list = new java.util.ArrayList<>();
        for (BluetoothGattService service : services) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) list.add(c);
            }
        }
        return list;
    }

    /** A notification from the sensor, as the stack delivers it. */
    void notify(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = characteristic(uuid);
        if (c == null || !connected) return;
        c.setValue(value);
        app.onCharacteristicChanged(gatt, c, value);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        connected = newState == BluetoothProfile.STATE_CONNECTED;
        if (!connected) notifying = false;
        sensor.onLinkState(this, connected);
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        this.mtu = mtu;
        app.onMtuChanged(g, mtu, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] value = c.getValue();
        if (value != null) sensor.onWrite(this, c.getUuid(), value.clone());
        app.onCharacteristicWrite(g, c, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        c.setValue(sensor.onRead(c.getUuid()));
        app.onCharacteristicRead(g, c, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
        byte[] read = sensor.onRead(c.getUuid());
        c.setValue(read);
        app.onCharacteristicRead(g, c, read, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        if (Js200Sensor.FFF4.equals(d.getCharacteristic().getUuid())) {
            notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        app.onDescriptorWrite(g, d, status);
    }
}
