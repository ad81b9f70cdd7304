package app.helper;

import android.content.Context;

import com.dc.js200.R;
import com.dc.js200.app.MyApp;
import com.dc.js200.mvp.model.CrankBean;
import com.dc.js200.mvp.model.HistoryBean;

import app.database.BatteryInfoDao;
import o3.q0_2;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class ExcelExporter {
    /**
     * A new style object is made for every cell. An n3.k_2 from either setter is printed, and the
     * partly set style is still returned.
     */
    public static n3.g_2 createCellStyle() {
        n3.g_2 cellStyle = new n3.g_2();
        try {
            cellStyle.P(l3.a_2.f);
            cellStyle.Q(l3.o.e);
        } catch (n3.k_2 e) {
            e.printStackTrace();
        }
        return cellStyle;
    }

    public static void writeHistorySheet(Context context, n3.j_2 workbook, String sheetName, String mac, String[] rowName, List<List<HistoryBean>> dataLists) throws q0_2 {
        n3.i_2 sheet = workbook.g(sheetName, 0);
        sheet.b(new n3.c_2(0, 1, context.getString(R.string.W1), createCellStyle()));
        sheet.b(new n3.c_2(0, 2, BatteryInfoDao.instance.getNickName2(mac), createCellStyle()));
        sheet.c(0, 20);

        String date = "";
        // Group i starts at first coordinate i * 5. Group 2 uses 10, 11 and 12, while 13 and 14
        // are never written.
        for (int i = 0; i < dataLists.size(); i++) {
            List<HistoryBean> latLngList = dataLists.get(i);

            // 每组数据占 5 列
            for (int j = 0; j < rowName.length; j++) {
                // Headers use second coordinate 3 and data starts at 4, so record k of a group
                // lands at k + 4.
                sheet.b(new n3.c_2(i * 5 + j, 3, rowName[j], createCellStyle()));
                sheet.c(i * 5 + j, 20);
            }

            for (int k = 0; k < latLngList.size(); k++) {
                HistoryBean historyBean = latLngList.get(k);
                // Always three values per record, whatever rowName's length: time, then voltage,
                // then soc.
                for (int j = 0; j < 3; j++) {
                    switch (j) {
                        case 0:
                            date = DateFormatter.formatDateTime(historyBean.time());
                            break;
                        case 1:
                            // Locale.ENGLISH keeps the decimal separator a dot whatever the user
                            // language.
                            date = String.format(Locale.ENGLISH, "%.2f", historyBean.vol());
                            break;
                        case 2:
                            date = historyBean.soc() + "";
                            break;
                    }
                    sheet.b(new n3.c_2(i * 5 + j, k + 4, date, createCellStyle()));
                    sheet.c(i * 5 + j, 20);
                }
            }
        }
    }

    public static void writeCrankSheet(n3.j_2 workbook, String sheetName, String[] rowName, List<CrankBean> crankBeanList) throws q0_2 {
        n3.i_2 sheet = workbook.g(sheetName, 1);
        for (int i = 0; i < rowName.length; i++) {
            sheet.b(new n3.c_2(i, 1, rowName[i], createCellStyle()));
            sheet.c(i, 20);
        }
        for (int i = 0; i < crankBeanList.size(); i++) {
            CrankBean crankBean = crankBeanList.get(i);
            // The column count follows rowName's length. Past index 2 the switch sets nothing and
            // an empty string is written.
            for (int j = 0; j < rowName.length; j++) {
                String crank = "";
                switch (j) {
                    case 0:
                        crank = DateFormatter.formatDateTime(crankBean.time());
                        break;
                    case 1:
                        crank = String.format(Locale.ENGLISH, "%.2fV", crankBean.vol());
                        break;
                    case 2:
                        crank = crankBean.dur() + "ms";
                        break;
                }
                // The header is at second coordinate 1, so crank record i lands at i + 2.
                sheet.b(new n3.c_2(j, i + 2, crank, createCellStyle()));
                sheet.c(j, 20);
            }
        }
    }

    public static String exportHistory(Context context, String mac, Date date, List<List<HistoryBean>> dataLists, List<CrankBean> crankBeanList) throws IOException, q0_2 {
        String dateStr = DateFormatter.formatYearMonth(date.getTime());
        // The file name follows the user language through formatYearMonth, so English and Chinese
        // settings give different names for the same month.
        File file = new File(MyApp.downloadPath, context.getString(R.string.X1, BatteryInfoDao.instance.getNickName2(mac), dateStr));
        com.blankj.utilcode.util.k_2.a(file);

        String[] rowNameHistory = {context.getString(R.string.f), context.getString(R.string.g), context.getString(R.string.d)};
        String[] rowNameCrank = {context.getString(R.string.e), context.getString(R.string.c), context.getString(R.string.b)};

        n3.j_2 workbook = f3.k_2.a(file);
        // An exception from either sheet writer propagates before h() and f() run.
        writeHistorySheet(context, workbook, context.getString(R.string.a2, dateStr), mac, rowNameHistory, dataLists);
        writeCrankSheet(workbook, context.getString(R.string.Z1, dateStr), rowNameCrank, crankBeanList);
        workbook.h();
        workbook.f();
        return file.getAbsolutePath();
    }
}
