package server;

import static org.junit.Assert.*;

import android.app.Application;

import app.helper.FtpManager;
import app.net.ApiService;
import app.net.RetrofitClient;

import com.dc.js200.mvp.model.FtpBean;
import com.dc.js200.mvp.model.HttpResponse;
import com.dc.js200.mvp.model.SlopeBean;
import com.dc.js200.mvp.model.UpgradeBean;
import com.dc.js200.mvp.model.body.BaseBody;
import com.dc.js200.mvp.model.body.CrankBody;
import com.dc.js200.mvp.model.body.HistoryBody;
import com.dc.js200.mvp.model.body.RealBody;
import com.dc.js200.mvp.model.body.SerialNoBody;
import com.dc.js200.mvp.model.body.SoCBody;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerScratchCheck {
    @After
    public void tearDown() {
        StandInServer.stop();
    }

    static RequestBody t(String s) {
        return RequestBody.create(MediaType.parse("text/plain"), s);
    }

    @Test
    public void everything() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("standin").toFile();
        StandInServer s = StandInServer.start(app, dir);
        String mac = "C4:7F:0E:11:22:33";
        ApiService main = RetrofitClient.getRetrofitMain().create(ApiService.class);
        ApiService backup = RetrofitClient.getRetrofitBackup().create(ApiService.class);

        HttpResponse r = backup.sendDeviceCommand(mac, "checkMac", "YOUR_APP_KEY").blockingFirst();
        assertEquals(1, r.getCode());
        HttpResponse<Object> d = main.uploadDevice(new BaseBody(new SoCBody("C47F0E112233", "car", "1", "1", "[12.0]", null, "1.2", "m", "14", "1.0", null, null, null, "JS200"))).blockingFirst();
        assertTrue(d.isSuccess());
        assertEquals(0, backup.sendDeviceCommand(mac, "checkMac", "YOUR_APP_KEY").blockingFirst().getCode());
        assertEquals("car", s.device(mac).get("nickName").getAsString());

        assertTrue(main.uploadBatteryTest(new BaseBody(new RealBody("C47F0E112233", 1700000000L, 12.6f, 80, 1, 0, 0f, 0, 0, "", ""))).blockingFirst().isSuccess());
        assertEquals(1, s.realRecords(mac).size());
        assertTrue(main.uploadCrankingTest(new BaseBody(new CrankBody("C47F0E112233", 1700000100L, 900, 10.1f, 1, 2, 1, 3, 12.5f, 100, 1, 1, 2, 3), "[{\"v\":\"10.1\"}]", "RAW")).blockingFirst().isSuccess());
        assertEquals("RAW", s.crankRecords(mac).get(0).get("rawData").getAsString());
        assertTrue(main.uploadHistory(new BaseBody(new HistoryBody("C47F0E112233", "2024-05-01", 0), "[]")).blockingFirst().isSuccess());
        assertEquals("2024-05-01", s.historyRecords(mac).get(0).get("recordDate").getAsString());

        assertNull(main.querySlope(new BaseBody(new SerialNoBody("C47F0E112233"))).blockingFirst().getData());
        JsonObject slope = new JsonObject();
        slope.addProperty("serialNo", "C47F0E112233"); slope.addProperty("initSw", 1); slope.addProperty("initSlope", 20);
        slope.addProperty("allSw", 0); slope.addProperty("allSlope", 0); slope.addProperty("fixedSw", 0); slope.addProperty("fixedSlope", 0);
        slope.addProperty("status", 1); slope.addProperty("antiOpen", 2);
        s.setSlope(mac, slope);
        SlopeBean sb = main.querySlope(new BaseBody(new SerialNoBody("C47F0E112233"))).blockingFirst().getData();
        assertEquals(20, sb.getInitSlope());
        assertEquals(2, sb.getAntiOpen());

        assertEquals(0, backup.reportDeviceInfo("uploadMacInfo", mac, "35", "15", "aid", "1.2", "YOUR_APP_KEY", "m", "0.0", "0.0", "", "tok").blockingFirst().getCode());
        assertEquals("aid", s.macInfo(mac).get("androidId").getAsString());

        Files.write(new File(s.firmwareDir(), "JS200_1.3.bin").toPath(), new byte[]{1, 2, 3});
        HttpResponse<UpgradeBean> up = backup.checkUpgrade(mac, null, "1.2", "queryFirmUpgrade", "YOUR_PRODUCT_KEY", "JS200").blockingFirst();
        assertEquals("1.3", up.getData().vm);
        assertEquals('B', up.getData().vflag.charAt(0));
        assertNull(backup.checkUpgrade(mac, null, "1.3", "queryFirmUpgrade", "YOUR_PRODUCT_KEY", "JS200").blockingFirst().getData());

        HttpResponse<FtpBean> f = backup.fetchFtpInfo(mac, "checkLogDev", "YOUR_PRODUCT_KEY").blockingFirst();
        assertEquals(200, f.getCode());
        FtpBean fb = f.getData();
        File log = new File(dir, "2024-05-01_" + mac + "_JS200_Android.txt");
        Files.write(log.toPath(), "line".getBytes());
        FtpManager.getInstance().configure(fb.getFtpHost(), fb.getFtpName(), fb.getFtpPwd(), fb.getFtpDir());
        FtpManager.getInstance().connect();
        assertTrue(FtpManager.getInstance().uploadFile(log));
        FtpManager.getInstance().disconnect();
        assertEquals(1, s.ftpFiles().size());

        File pic = new File(dir, "p.png");
        Files.write(pic.toPath(), new byte[]{9, 9});
        MultipartBody.Part part = MultipartBody.Part.createFormData("photos", pic.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), pic));
        assertTrue(backup.feedback(t("uploadReport"), t("1"), t("1.0"), t("1"), t("15"), t("it fails"), t("a@b.c"), t("YOUR_APP_KEY"), t(mac), t(mac + ","), Collections.singletonList(part)).blockingFirst().isSuccess());
        assertEquals("it fails", s.feedbacks().get(0).get("content").getAsString());
        assertEquals(1, s.feedbacks().get(0).getAsJsonArray("photos").size());

        ApiService alt = RetrofitClient.getRetrofitAlt().create(ApiService.class);
        MultipartBody.Part lp = MultipartBody.Part.createFormData("file", log.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), log));
        assertTrue(alt.uploadLogFile(t(mac), t(mac + ","), t(""), t("k"), t(""), t("1"), t("1.0"), t("1"), t("15"), t("m"), t("8"), lp).blockingFirst().isSuccess());
        assertTrue(new File(s.logUploads().get(0).get("file").getAsString()).isFile());
        System.out.println("CALLS " + s.calls());
    }
}
