package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dc.js200.R;
import com.dc.js200.ble.LinkRig;
import com.dc.js200.mvp.model.RealBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * D15507 live frames as the sensor sends them (zero-filled to whole AES blocks, each block
 * encrypted with the shared key), through BleDataHandler.onDataReceived to the posted RealBean.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameParsingTest {

    @Test
    public void liveFrameFieldsAndFlags() throws Exception {
        LinkRig rig = LinkRig.fresh();
        // time 0x0012, normal, 78 %, 12.45 V, -10 °C, booster 64 % 13.10 V, assist on, fault code #04
        RealBean b = parse(rig, "AA:00:00:00:00:01", "D15507" + "0012" + "00" + "4E" + "04DD" + "01" + "0A"
                + "00" + "40" + "051E" + "04" + "0000000000" + "80" + "0000" + "00");
        assertEquals(0x12, b.time());
        assertEquals(0, b.socStatus());
        assertEquals(78, b.soc());
        assertEquals(12.45f, b.vol(), 0.001f);
        assertEquals(-10, b.assistTemp());
        assertEquals(64, b.assistSoc());
        assertEquals(13.10f, b.assistVol(), 0.001f);
        assertTrue(b.assistFun() && b.isBatteryConnect() && b.isAssistGood() && !b.assistOTP() && !b.assistLTP());
        assertEquals("#04", b.getCodeNo());

        // battery off (bit 1), over temperature (bit 3), booster fault (bit 7): status -1
        b = parse(rig, "AA:00:00:00:00:02", "D15507" + "0105" + "01" + "20" + "0384" + "00" + "41"
                + "01" + "10" + "0500" + "51" + "0000000000" + "00" + "0000" + "00");
        assertEquals(0x0105, b.time());
        assertEquals(65, b.assistTemp());
        assertFalse(b.isBatteryConnect());
        assertTrue(b.assistOTP() && !b.isAssistGood() && !b.assistFun());
        assertEquals(-1, b.socStatus());

        // charge unknown (last byte 01): status 3, charge -1
        b = parse(rig, "AA:00:00:00:00:03", "D15507" + "0100" + "00" + "32" + "04B0" + "00" + "19"
                + "00" + "5A" + "0528" + "00" + "0000000000" + "00" + "0000" + "01");
        assertEquals(3, b.socStatus());
        assertEquals(-1, b.soc());
    }

    private static RealBean parse(LinkRig rig, String mac, String frameHex) throws Exception {
        rig.events.clear();
        new BleDataHandler(mac, "JS200").onDataReceived(encrypt(rig, frameHex));
        assertTrue(LinkRig.until(20_000, () -> rig.event(24) != null));
        RealBean bean = (RealBean) rig.event(24).data;
        assertEquals(mac, bean.mac());
        return bean;
    }

    /** The sensor's side: zero fill to 16-byte blocks, AES/ECB with the key setting. */
    private static byte[] encrypt(LinkRig rig, String hex) throws Exception {
        StringBuilder sb = new StringBuilder(hex);
        while (sb.length() % 32 != 0) sb.append('0');
        byte[] plain = new byte[sb.length() / 2];
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) Integer.parseInt(sb.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                rig.app.getString(R.string.ble_aes_key).getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(plain);
    }
}
