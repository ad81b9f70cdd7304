package com.dc.js200.ble;

import static org.junit.Assert.*;

import app.database.CrankDao;
import app.database.RealDao;
import app.database.UploadHistoryDao;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sensor.Js200Sensor;
import sensor.SensorRadio;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerChainScratchCheck {
    private static final String MAC = "C8:47:8C:00:06:07";
    private Js200Sensor sensor;

    @After
    public void tearDown() {
        if (sensor != null) SensorRadio.dropLink(sensor);
        SensorRadio.reset();
        StandInServer.stop();
    }

    @Test
    public void chain() throws Exception {
        LinkRig rig = LinkRig.fresh();
        File dir = Files.createTempDirectory("standin").toFile();
        StandInServer s = StandInServer.start(rig.app, dir);
        s.registerDevice(MAC);
        rig.addDevice(MAC, "Car");
        long now = System.currentTimeMillis();
        sensor = new Js200Sensor(rig.app, MAC, "JS200").setBattery(12.45f, 78).setAssist(64, 13.1f).setAssistCount(7);
        for (int i = 1; i <= 30; i++) sensor.addHistory(now - i * 120_000L, 12.3f, 70);
        sensor.addCrank(now - 3_600_000L, 12.5f, 10.1f, false);
        SensorRadio.install(sensor);
        rig.startService();

        boolean ok = LinkRig.until(60_000, () -> s.realRecords(MAC).size() > 0 && !s.historyRecords(MAC).isEmpty()
                && !s.crankRecords(MAC).isEmpty() && s.macInfo(MAC) != null && s.device(MAC) != null);
        System.out.println("SCHAIN calls " + s.calls());
        System.out.println("SCHAIN real " + s.realRecords(MAC));
        System.out.println("SCHAIN hist " + s.historyRecords(MAC).size() + " crank " + s.crankRecords(MAC).size());
        System.out.println("SCHAIN device " + s.device(MAC) + " macinfo " + s.macInfo(MAC));
        assertTrue(ok);
        assertTrue(LinkRig.until(20_000, () -> CrankDao.INSTANCE.getNotUploaded().isEmpty()
                && UploadHistoryDao.INSTANCE.queryAllNoUploadHistory().isEmpty()
                && RealDao.INSTANCE.getRealDataNoLoad().isEmpty()));
    }
}
