package core;

import static org.junit.Assert.*;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.database.BatteryInfoDao;
import app.database.HistoryDao;
import app.database.TripDao;
import app.database.UploadHistoryDao;
import app.helper.DateFormatter;
import app.helper.LocaleUtils;

import com.dc.js200.app.MyApp;
import com.dc.js200.mvp.model.BatteryInfo;
import com.dc.js200.mvp.model.DayItemStatus;
import com.dc.js200.mvp.model.HistoryBean;
import com.dc.js200.mvp.model.UploadHistory;
import com.dc.js200.mvp.view.history.activity.CrankDesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import dialog.ActionDialog;
import dialog.TipsDialog;

@RunWith(RobolectricTestRunner.class)
public class CoreScratchCheck {
    @Test
    public void core() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        assertSame(app, MyApp.getInstance());
        BatteryInfo info = new BatteryInfo();
        info.setMac("AA:BB:CC:DD:EE:FF");
        info.setNickName("Car");
        info.setAddTime(5L);
        info.setBattType(2);
        assertTrue(BatteryInfoDao.INSTANCE.save(info));
        info.setNickName("Car2");
        assertTrue(BatteryInfoDao.INSTANCE.save(info));
        assertEquals(1, BatteryInfoDao.INSTANCE.getBatteryList().size());
        assertEquals("Car2", BatteryInfoDao.INSTANCE.getBatteryInfo("AA:BB:CC:DD:EE:FF").nickName());
        assertEquals(2, BatteryInfoDao.INSTANCE.getBatteryType("AA:BB:CC:DD:EE:FF"));
        assertEquals(Collections.singletonList("AA:BB:CC:DD:EE:FF"), BatteryInfoDao.INSTANCE.getMacs());
        assertTrue(BatteryInfoDao.INSTANCE.isExist("AA:BB:CC:DD:EE:FF"));
        assertTrue(BatteryInfoDao.INSTANCE.updateMachineStatus("x", "AA:BB:CC:DD:EE:FF"));
        assertFalse(BatteryInfoDao.INSTANCE.updateMachineStatus("x", "00:00"));

        long t = System.currentTimeMillis() - 3600_000L;
        HistoryBean h = new HistoryBean("AA:BB:CC:DD:EE:FF", t, 12.5f, 80);
        HistoryDao.INSTANCE.insertAll(Arrays.asList(h, h));
        assertEquals(1, HistoryDao.INSTANCE.queryByDay("AA:BB:CC:DD:EE:FF", DateFormatter.formatDateChinese(t)).size());
        assertEquals(t, HistoryDao.INSTANCE.getLastLegthTime("AA:BB:CC:DD:EE:FF"));

        UploadHistory u = new UploadHistory();
        u.setMac("AA:BB:CC:DD:EE:FF");
        u.setRecordDate(DateFormatter.formatDateChinese(t));
        UploadHistoryDao.INSTANCE.insertAll(Arrays.asList(u));
        assertEquals(1, UploadHistoryDao.INSTANCE.queryAllNoUploadHistory().size());
        u.setUploadStatus(true);
        UploadHistoryDao.INSTANCE.upload(u);
        assertEquals(0, UploadHistoryDao.INSTANCE.queryAllNoUploadHistory().size());

        TripDao.INSTANCE.save(new DayItemStatus(0, 0, DateFormatter.formatDateChinese(t), "AA:BB:CC:DD:EE:FF"));
        TripDao.INSTANCE.save(new DayItemStatus(0, 1, DateFormatter.formatDateChinese(t), "AA:BB:CC:DD:EE:FF"));
        assertEquals(1, TripDao.INSTANCE.queryMonthStatus(Arrays.asList("AA:BB:CC:DD:EE:FF"), t).size());

        assertEquals(java.util.Locale.ENGLISH, LocaleUtils.localeForCode("en"));

        CrankDesActivity act = Robolectric.buildActivity(CrankDesActivity.class).setup().get();
        assertNotNull(act.binding);
        assertSame(act.binding, act.contentBinding);
        assertEquals(act.getString(com.dc.js200.R.string.crank_test_description), act.baseBinding.toolbarBinding.tvTitle.getText().toString());
        ActionDialog d = act.getCommonDialog();
        d.setTitle("T").setMessage("M").setSureText("OK");
        d.show();
        TipsDialog td = new TipsDialog(act);
        td.setTitle("a");
        td.show();
        act.showLoading("loading");
        act.hideLoading();
    }
}
