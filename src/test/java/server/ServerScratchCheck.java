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
@org.robolectric.annotation.Config(application = ServerScratchCheck.BareApp.class)
public class ServerScratchCheck {
    public static class BareApp extends com.dc.js200.app.MyApp {
        @Override
        public void onCreate() {
            instance = this;
        }
    }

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

    static void waitFor(java.util.function.BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(c.getAsBoolean());
    }

    @Test
    public void serviceChains() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        app.db.DbManager.init(ctx);
        File dir = Files.createTempDirectory("standin").toFile();
        StandInServer s = StandInServer.start(ctx, dir);
        String mac = "C4:7F:0E:11:22:44";
        com.dc.js200.mvp.model.BatteryInfo info = new com.dc.js200.mvp.model.BatteryInfo();
        info.setMac(mac); info.setNickName("car"); info.setType(1); info.setSocType(1); info.setAddTime(1L);
        assertTrue(app.database.BatteryInfoDao.INSTANCE.save(info));
        com.dc.js200.mvp.model.RealBean real = new com.dc.js200.mvp.model.RealBean();
        real.setMac(mac); real.setTestTime(1700000000000L); real.setVol(12.4f);
        app.database.RealDao.INSTANCE.save(real);
        com.dc.js200.mvp.model.CrankBean crank = new com.dc.js200.mvp.model.CrankBean();
        crank.setMac(mac); crank.setTime(1700000100000L); crank.setVol(10.2f); crank.setChartBatt("[12.1,10.2]"); crank.setChartAssist("[]"); crank.setRawData("RAW");
        app.database.CrankDao.INSTANCE.save(crank);
        app.database.UploadHistoryDao.INSTANCE.insertAll(Collections.singletonList(new com.dc.js200.mvp.model.UploadHistory("2024-05-02", false, mac)));
        assertEquals(1, app.database.RealDao.INSTANCE.getRealDataNoLoad().size());

        com.dc.js200.ble.BleService service = org.robolectric.Robolectric.buildService(com.dc.js200.ble.BleService.class).get();
        // the server refuses nothing here; a stopped server leaves the records not uploaded
        StandInServer.stop();
        service.uploadAllPending();
        Thread.sleep(3000);
        assertEquals(1, app.database.RealDao.INSTANCE.getRealDataNoLoad().size());
        assertEquals(1, app.database.CrankDao.INSTANCE.getNotUploaded().size());
        assertEquals(1, app.database.UploadHistoryDao.INSTANCE.queryAllNoUploadHistory().size());

        StandInServer s2 = StandInServer.start(ctx, dir);
        service.uploadAllPending();
        waitFor(() -> s2.realRecords(mac).size() == 1 && s2.crankRecords(mac).size() == 1 && s2.historyRecords(mac).size() == 1);
        waitFor(() -> app.database.RealDao.INSTANCE.getRealDataNoLoad().isEmpty()
                && app.database.CrankDao.INSTANCE.getNotUploaded().isEmpty()
                && app.database.UploadHistoryDao.INSTANCE.queryAllNoUploadHistory().isEmpty());
        System.out.println("CHAIN " + s2.crankRecords(mac) + " " + s2.historyRecords(mac) + " " + s2.realRecords(mac));
    }
}
