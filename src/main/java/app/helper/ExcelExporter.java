/*
 * Exports one device's history and crank records to an Excel workbook through the jxl library.
 * exportHistory builds a file name from the device nickname and a year-month string and recreates
 * that file under MyApp.downloadPath. It fetches localized header texts, then fills the history
 * sheet at index 0 and the crank sheet at index 1 before writing and closing the workbook. Every
 * cell gets its own centred style from createCellStyle, and the method returns the file's absolute
 * path.
 */
package app.helper;

import android.content.Context;

import com.dc.js200.R;
import com.dc.js200.app.MyApp;
import com.dc.js200.mvp.model.CrankBean;
import com.dc.js200.mvp.model.HistoryBean;

import app.database.BatteryInfoDao;
import com.blankj.utilcode.util.FileUtils;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class ExcelExporter {
    /**
     * A new style object is made for every cell. A WriteException from either setter is printed, and the
     * partly set style is still returned.
     */
    public static WritableCellFormat createCellStyle() {
        WritableCellFormat cellStyle = new WritableCellFormat();
        try {
            cellStyle.setAlignment(Alignment.CENTRE);
            cellStyle.setVerticalAlignment(VerticalAlignment.CENTRE);
        } catch (WriteException e) {
            e.printStackTrace();
        }
        return cellStyle;
    }

    /**
     * Layout: column 0 holds a label in row 1 and the device nickname in row 2, header names go in
     * row 3, and records start in row 4. Each inner list of dataLists becomes a side-by-side block
     * of columns.
     */
    public static void writeHistorySheet(Context context, WritableWorkbook workbook, String sheetName, String mac, String[] rowName, List<List<HistoryBean>> dataLists) throws WriteException {
        WritableSheet sheet = workbook.createSheet(sheetName, 0);
        sheet.addCell(new Label(0, 1, context.getString(R.string.W1), createCellStyle()));
        sheet.addCell(new Label(0, 2, BatteryInfoDao.INSTANCE.getNickName(mac), createCellStyle()));
        sheet.setColumnView(0, 20);

        String cellText = "";
        for (int i = 0; i < dataLists.size(); i++) {
            List<HistoryBean> historyList = dataLists.get(i);

            // 每组数据占 5 列
            for (int j = 0; j < rowName.length; j++) {
                // Block i starts at column i*5, so block 2 starts at column 10. With three
                // headers, columns i*5+3 and i*5+4 stay empty and separate the blocks.
                sheet.addCell(new Label(i * 5 + j, 3, rowName[j], createCellStyle()));
                sheet.setColumnView(i * 5 + j, 20);
            }

            for (int k = 0; k < historyList.size(); k++) {
                HistoryBean historyBean = historyList.get(k);
                // Exactly three values are written per record whatever the length of rowName. Each
                // j from 0 to 2 matches a case, so cellText is always reassigned before it is
                // used.
                for (int j = 0; j < 3; j++) {
                    switch (j) {
                        case 0:
                            cellText = DateFormatter.formatDateTime(historyBean.time());
                            break;
                        case 1:
                            // Locale.ENGLISH keeps a dot as the decimal separator in any user
                            // language, so 12.5 becomes "12.50".
                            cellText = String.format(Locale.ENGLISH, "%.2f", historyBean.vol());
                            break;
                        case 2:
                            cellText = historyBean.soc() + "";
                            break;
                    }
                    // Record k of block i lands in row k+4, directly under the header row 3.
                    sheet.addCell(new Label(i * 5 + j, k + 4, cellText, createCellStyle()));
                    sheet.setColumnView(i * 5 + j, 20);
                }
            }
        }
    }

    public static void writeCrankSheet(WritableWorkbook workbook, String sheetName, String[] rowName, List<CrankBean> crankBeanList) throws WriteException {
        // Headers go in row 1 and records start in row 2. Unlike the history sheet, the column
        // count follows rowName.length, and any column past index 2 gets an empty string because
        // crank starts as "".
        WritableSheet sheet = workbook.createSheet(sheetName, 1);
        for (int i = 0; i < rowName.length; i++) {
            sheet.addCell(new Label(i, 1, rowName[i], createCellStyle()));
            sheet.setColumnView(i, 20);
        }
        for (int i = 0; i < crankBeanList.size(); i++) {
            CrankBean crankBean = crankBeanList.get(i);
            for (int j = 0; j < rowName.length; j++) {
                String crank = "";
                switch (j) {
                    case 0:
                        crank = DateFormatter.formatDateTime(crankBean.time());
                        break;
                    case 1:
                        // Units are added to the text itself, so 12.5 volts becomes "12.50V" and a
                        // duration of 300 becomes "300ms"; the cells hold text, not numbers.
                        crank = String.format(Locale.ENGLISH, "%.2fV", crankBean.vol());
                        break;
                    case 2:
                        crank = crankBean.dur() + "ms";
                        break;
                }
                sheet.addCell(new Label(j, i + 2, crank, createCellStyle()));
                sheet.setColumnView(j, 20);
            }
        }
    }

    public static String exportHistory(Context context, String mac, Date date, List<List<HistoryBean>> dataLists, List<CrankBean> crankBeanList) throws IOException, WriteException {
        // dateStr follows the user's language ("yyyy-MM" or "MMM yyyy") and appears in the file
        // name and in both sheet names.
        String dateStr = DateFormatter.formatYearMonth(date.getTime());
        File file = new File(MyApp.downloadPath, context.getString(R.string.X1, BatteryInfoDao.INSTANCE.getNickName(mac), dateStr));
        // Any earlier file with the same name is deleted first, so exporting the same nickname and
        // month again replaces the old export instead of adding to it.
        FileUtils.createFileByDeleteOldFile(file);

        String[] rowNameHistory = {context.getString(R.string.f), context.getString(R.string.g), context.getString(R.string.d)};
        String[] rowNameCrank = {context.getString(R.string.e), context.getString(R.string.c), context.getString(R.string.b)};

        WritableWorkbook workbook = Workbook.createWorkbook(file);
        // An exception from either sheet writer propagates before write(), and the workbook is
        // closed all the same.
        try {
            writeHistorySheet(context, workbook, context.getString(R.string.a2, dateStr), mac, rowNameHistory, dataLists);
            writeCrankSheet(workbook, context.getString(R.string.Z1, dateStr), rowNameCrank, crankBeanList);
            workbook.write();
        } finally {
            workbook.close();
        }
        // The path is returned only after write() and close() have both finished without throwing.
        return file.getAbsolutePath();
    }
}
