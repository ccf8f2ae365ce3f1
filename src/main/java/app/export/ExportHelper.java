/*
 * Exports the app's records, notes and review memos to timestamped files in the cache "backup"
 * folder. The work runs on an RxJava io thread, and the result comes back on the main thread
 * through a GrowthCallback. exportExcel builds a multi-sheet .xls workbook with jxl from the
 * notes, summary and record writers, and exportSummaryExcel writes only the filtered summary
 * sheet. exportText writes one line per record, either space-separated or "##"-separated. Each
 * export emits the absolute file path, or an empty string on an exception; the observer maps that
 * to onResult or onFinish, and onComplete then calls onStart.
 */
package app.export;

import android.graphics.Color;
import android.text.TextUtils;

import com.mibenia.itime.db.manager.NoteDbManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.SummaryMemoDbManager;
import com.mibenia.itime.db.table.Note;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.db.table.SummaryMemo;
import com.mibenia.itime.domain.RecordAccumulate;
import com.mibenia.itime.utils.DateTextUtils;
import com.mibenia.itime.utils.FileUtils;
import com.mibenia.itime.utils.ThemeColors;
import com.mibenia.itime.utils.TimeFormatter;

import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public abstract class ExportHelper {
    /**
     * Holds 41 jxl colour slots. writeRecordSheets gives header column i the slot at index i, and
     * createHeaderFormat redefines that slot's RGB to the type's own colour. Columns past the end
     * share the last slot, so each of those headers redefines it again and they all show the
     * colour set last.
     */
    private static final Colour[] colorPalette = {
            Colour.getInternalColour(10), Colour.getInternalColour(11), Colour.getInternalColour(12),
            Colour.getInternalColour(13), Colour.getInternalColour(14), Colour.getInternalColour(15),
            Colour.getInternalColour(16), Colour.getInternalColour(17), Colour.getInternalColour(18),
            Colour.getInternalColour(19), Colour.getInternalColour(20), Colour.getInternalColour(21),
            Colour.getInternalColour(22), Colour.getInternalColour(23), Colour.getInternalColour(24),
            Colour.getInternalColour(25), Colour.getInternalColour(26), Colour.getInternalColour(27),
            Colour.getInternalColour(28), Colour.getInternalColour(29), Colour.getInternalColour(30),
            Colour.getInternalColour(41), Colour.getInternalColour(42), Colour.getInternalColour(43),
            Colour.getInternalColour(44), Colour.getInternalColour(45), Colour.getInternalColour(46),
            Colour.getInternalColour(47), Colour.getInternalColour(48), Colour.getInternalColour(49),
            Colour.getInternalColour(50), Colour.getInternalColour(51), Colour.getInternalColour(52),
            Colour.getInternalColour(53), Colour.getInternalColour(54), Colour.getInternalColour(55),
            Colour.getInternalColour(56), Colour.getInternalColour(57), Colour.getInternalColour(58),
            Colour.getInternalColour(59), Colour.getInternalColour(60)
    };

    /**
     * Writes the diary sheet: a header row at row 0, then one row per note from row 1, with the
     * creation date stored as a real date cell. A noteStartTime of 0 exports every note and
     * ignores the range arguments; any other value queries by the start and end date parts.
     */
    private static void writeNotesSheet(WritableWorkbook excelWorkbook, WritableCellFormat cellFormat, WritableCellFormat dateCellFormat, int noteStartTime, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) throws WriteException {
        int i;
        String[] notesExcelHeader = new String[]{"时间", "标题", "内容", "图片"};
        // Index 0 inserts the sheet first; since every writer does this, the sheet created last
        // ends up leftmost.
        WritableSheet sheet = excelWorkbook.createSheet("日记", 0);
        for (i = 0; i < notesExcelHeader.length; i++) {
            sheet.addCell(new Label(i, 0, notesExcelHeader[i], cellFormat));
        }
        List<Note> list = noteStartTime == 0 ? NoteDbManager.getInstance().getAllNotes() : NoteDbManager.getInstance().getNotesForExcel(startYear, startMonth, startDay, endYear, endMonth, endDay);
        // i is the sheet row and always equals rowNum + 1, which keeps data clear of the header at
        // row 0.
        i = 0;
        for (int rowNum = 0; rowNum < list.size(); rowNum++) {
            i++;
            Note item = list.get(rowNum);
            sheet.addCell(new DateTime(0, i, DateUtils.toDate(item.getCreateDate()), dateCellFormat));
            sheet.addCell(new Label(1, i, item.getTitle(), cellFormat));
            sheet.addCell(new Label(2, i, item.getContent(), cellFormat));
            sheet.addCell(new Label(3, i, item.getImgUrl(), cellFormat));
        }
    }

    /**
     * Writes the review sheet from memos, either across all time when summaryStartTime is 0 or
     * within the given date range. Each memo's numeric type is turned into a label and a period
     * text.
     */
    private static void writeSummarySheet(WritableWorkbook excelWorkbook, WritableCellFormat cellFormat, int summaryStartTime, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) throws WriteException {
        int i;
        String[] summaryExcelHeader = new String[]{"类型", "时间", "内容"};
        WritableSheet sheet = excelWorkbook.createSheet("复盘总结", 0);
        for (i = 0; i < summaryExcelHeader.length; i++) {
            sheet.addCell(new Label(i, 0, summaryExcelHeader[i], cellFormat));
        }
        List<SummaryMemo> list = summaryStartTime == 0 ? SummaryMemoDbManager.getInstance().getAllSummaryMemo() : SummaryMemoDbManager.getInstance().getSummaryMemoForExcel(startYear, startMonth, startDay, endYear, endMonth, endDay);
        i = 0;
        for (int rowNum = 0; rowNum < list.size(); rowNum++) {
            i++;
            SummaryMemo item = list.get(rowNum);
            String tmpSummaryType = "";
            String tmpSummaryTime = "";
            // Type 0 shows only the year, type 1 year and month, and type 2 the full day; a type-1
            // memo with year Y and month M reads Y年M月. Any other type falls through and writes two
            // empty cells beside its content.
            switch (item.type) {
                case 0:
                    tmpSummaryTime = item.getTargetYear() + "年";
                    tmpSummaryType = "年终总结";
                    break;
                case 1:
                    tmpSummaryTime = item.getTargetYear() + "年" + item.getTargetMonth() + "月";
                    tmpSummaryType = "月度小结";
                    break;
                case 2:
                    tmpSummaryTime = item.getTargetYear() + "年" + item.getTargetMonth() + "月" + item.getTargetDay() + "日";
                    tmpSummaryType = "睡前复盘";
                    break;
            }
            sheet.addCell(new Label(0, i, tmpSummaryType, cellFormat));
            sheet.addCell(new Label(1, i, tmpSummaryTime, cellFormat));
            sheet.addCell(new Label(2, i, item.getContent(), cellFormat));
        }
    }

    /**
     * Uses the same layout and type mapping as writeSummarySheet, but the rows come from
     * exportSummaryMemo, which takes the start time, type filter and count flag instead of a date
     * range.
     */
    private static void writeFilteredSummarySheet(WritableWorkbook excelWorkbook, WritableCellFormat cellFormat, int summaryStartTime, String summaryType, boolean isCount) throws WriteException {
        int i;
        String[] summaryExcelHeader = new String[]{"类型", "时间", "内容"};
        WritableSheet sheet = excelWorkbook.createSheet("复盘总结", 0);
        for (i = 0; i < summaryExcelHeader.length; i++) {
            sheet.addCell(new Label(i, 0, summaryExcelHeader[i], cellFormat));
        }
        List<SummaryMemo> list = SummaryMemoDbManager.getInstance().exportSummaryMemo(summaryStartTime, summaryType, isCount);
        i = 0;
        for (int rowNum = 0; rowNum < list.size(); rowNum++) {
            i++;
            SummaryMemo item = list.get(rowNum);
            String tmpSummaryType = "";
            String tmpSummaryTime = "";
            switch (item.type) {
                case 0:
                    tmpSummaryTime = item.getTargetYear() + "年";
                    tmpSummaryType = "年终总结";
                    break;
                case 1:
                    tmpSummaryTime = item.getTargetYear() + "年" + item.getTargetMonth() + "月";
                    tmpSummaryType = "月度小结";
                    break;
                case 2:
                    tmpSummaryTime = item.getTargetYear() + "年" + item.getTargetMonth() + "月" + item.getTargetDay() + "日";
                    tmpSummaryType = "睡前复盘";
                    break;
            }
            sheet.addCell(new Label(0, i, tmpSummaryType, cellFormat));
            sheet.addCell(new Label(1, i, tmpSummaryTime, cellFormat));
            sheet.addCell(new Label(2, i, item.getContent(), cellFormat));
        }
    }

    /**
     * Exports only the filtered review sheet to a timestamped .xls file. onRefresh runs
     * synchronously on the caller's thread before any work starts.
     */
    public static void exportSummaryExcel(GrowthCallback growthCallBack, int summaryStartTime, String summaryType, boolean isCount) {
        ObservableOnSubscribe<String> tmpStrResult = new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    WritableCellFormat cellFormat = createPlainFormat();
                    // The name carries a timestamp to the second, so two exports in the same
                    // second target the same file and the later one replaces it.
                    File file = FileUtils.getCacheFile(AppContext.getContext(), "backup");
                    String filePath = file.getPath();
                    File excelFile = new File(filePath);
                    excelFile = new File(excelFile, "itime_excel_" + DateTextUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".xls");
                    // The folder must exist before FileOutputStream opens the file; if mkdirs
                    // fails, the open throws and the catch reports an empty path.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    filePath = excelFile.getAbsolutePath();
                    WritableWorkbook excelWorkbook = Workbook.createWorkbook(new FileOutputStream(excelFile));
                    writeFilteredSummarySheet(excelWorkbook, cellFormat, summaryStartTime, summaryType, isCount);
                    excelWorkbook.write();
                    excelWorkbook.close();
                    emitter.onNext(filePath);
                    emitter.onComplete();
                } catch (Exception e) {
                    // Failures become an empty path rather than onError, so the observer's
                    // empty-string branch is where failure is handled.
                    emitter.onNext("");
                    emitter.onComplete();
                }
            }
        };

        growthCallBack.onRefresh();
        Observable<String> strObservable = Observable.create(tmpStrResult);
        Observer<String> tmpObserver = new Observer<String>() {
            public void onSubscribe(Disposable d) {
            }

            // A non-empty path goes to onResult, and if onResult itself throws, onCancel is called
            // instead. An empty path means the export failed and triggers onFinish.
            public void onNext(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        growthCallBack.onResult(result);
                    } catch (Exception e) {
                        growthCallBack.onCancel();
                    }
                } else {
                    growthCallBack.onFinish();
                }
            }
            public void onError(Throwable e) {
                growthCallBack.onFinish();
            }
            // Runs after onNext on the main thread for both success and failure, so onStart is the
            // last callback of a completed export.
            public void onComplete() {
                growthCallBack.onStart();
            }
        };

        // subscribeOn moves the file and database work to the io scheduler, and observeOn makes
        // every callback run on the Android main thread.
        strObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tmpObserver);
    }

    /**
     * Writes two sheets. The first is a daily matrix with one row per date and one column per
     * record type holding total minutes; the second is a detail sheet with one row per record.
     * recordTypes, including its pseudo date entry, drives both the matrix columns and the type
     * names in the detail sheet.
     */
    private static void writeRecordSheets(WritableCellFormat cellFormat, WritableCellFormat dateCellFormat, WritableCellFormat textCellFormat, WritableWorkbook excelWorkbook, int recordStartTime, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) throws WriteException {
        int i;
        String[] recordsExcelHeader;
        ArrayList<RecordType> recordTypes = RecordTypeDbManager.getInstance().getRecordTypes();
        RecordType item = new RecordType();
        item.setTypeId(-1L);
        item.setTypeColor(ThemeColors.defaultColor);
        item.setTypeName("日期");
        // This pseudo type with id -1 occupies column 0 so that the date column lines up with the
        // type headers. It also takes the first palette slot and becomes an entry in type_map.
        recordTypes.add(0, item);
        WritableSheet sheet = excelWorkbook.createSheet("日统计", 0);
        for (i = 0; i < recordTypes.size(); i++) {
            item = recordTypes.get(i);
            // Column i takes palette slot i; when there are more columns than slots, the extra
            // columns fall back to the last slot.
            Colour colour = colorPalette.length > i ? colorPalette[i] : colorPalette[colorPalette.length - 1];
            WritableCellFormat statsHeaderFormat = createHeaderFormat(excelWorkbook, colour, item.getTypeColor());
            sheet.addCell(new Label(i, 0, item.getTypeName(), statsHeaderFormat));
        }
        // A recordStartTime of 0 fetches accumulations for all time; any other value limits them
        // to the date range.
        List<RecordAccumulate> accumulationListForExcel = recordStartTime == 0 ? RecordDbManager.getInstance().getRecordAccumulationForExcel() : RecordDbManager.getInstance().getRecordAccumulationForExcel(startYear, startMonth, startDay, endYear, endMonth, endDay);
        i = 0;
        String lastDate = "";
        RecordAccumulate tmpAccumulation;
        for (int rowNum = 0; rowNum < accumulationListForExcel.size(); rowNum++) {
            tmpAccumulation = accumulationListForExcel.get(rowNum);
            // A new row starts only when the date differs from the previous entry, so the rows are
            // expected to come grouped by date, and a date that reappears later gets a second row.
            // The first entry always starts a row because lastDate begins empty.
            if (!lastDate.equals(tmpAccumulation.getDate())) {
                lastDate = tmpAccumulation.getDate();
                // Accumulation dates arrive as yyyyMMdd strings and are parsed back into Date, so
                // column 0 holds a formatted date cell.
                Date dateValue = DateTextUtils.parseDateWithPattern(lastDate, "yyyyMMdd");
                i++;
                sheet.addCell(new DateTime(0, i, dateValue, dateCellFormat));
            }
            // Linear search for the column whose type id matches; for a type at recordTypes index
            // 3, the minutes land in column 3.
            int column = 0;
            while (column < recordTypes.size()) {
                if (tmpAccumulation.getTypeId() == recordTypes.get(column).getTypeId()) {
                    break;
                }
                column++;
            }
            // unknown types are skipped so the date column is not overwritten
            if (column >= recordTypes.size()) {
                continue;
            }
            // The value goes into the row of the most recent date and the column of the matching
            // type.
            sheet.addCell(new jxl.write.Number(column, i, tmpAccumulation.getTotalMinites(), cellFormat));
        }
        recordsExcelHeader = new String[]{"日期", "开始时间", "结束时间", "时长(分钟数)", "时长", "时间类型", "子类型", "备注"};
        sheet = excelWorkbook.createSheet("详细记录", 0);
        for (i = 0; i < recordsExcelHeader.length; i++) {
            sheet.addCell(new Label(i, 0, recordsExcelHeader[i], textCellFormat));
        }
        // Unlike the daily matrix, the detail query always uses the date range and does not check
        // recordStartTime.
        List<Record> list = RecordDbManager.getInstance().getAllRecordsForExcel(startYear, startMonth, startDay, endYear, endMonth, endDay);
        Collection<RecordSubType> recordSubTypes = RecordSubTypeDbManager.getInstance().getAllRecordSubTypes();
        Calendar calendar = Calendar.getInstance();
        // Keyed by type id, including the pseudo entry -1 for 日期. Collectors.toMap throws
        // IllegalStateException on a duplicate key, which turns the whole export into the
        // empty-path result.
        Map<Long, String> type_map = recordTypes.stream().collect(Collectors.toMap(RecordType::getTypeId, RecordType::getTypeName));
        // Keys are the subtype ids as strings because Record stores its subtype id as a string; a
        // duplicate id also makes toMap throw.
        Map<String, String> sub_type_map = recordSubTypes.stream().collect(Collectors.toMap(recordSubType -> String.valueOf(recordSubType.getId()), RecordSubType::getTitle));
        i = 0;
        for (int rowNum = 0; rowNum < list.size(); rowNum++) {
            i++;
            Record rcdItem = list.get(rowNum);
            // The shared Calendar is reset field by field for each row. Only the date part
            // matters, because the date format prints yyyy-MM-dd, while the time of day stays from
            // getInstance.
            calendar.set(Calendar.YEAR, rcdItem.getYear());
            // Calendar months are zero-based, so a stored month 3 becomes Calendar value 2, which
            // is March.
            calendar.set(Calendar.MONTH, rcdItem.getMonth() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, rcdItem.getDay());
            sheet.addCell(new DateTime(0, i, calendar.getTime(), dateCellFormat));
            sheet.addCell(new Label(1, i, rcdItem.getStartTime(), textCellFormat));
            sheet.addCell(new Label(2, i, rcdItem.getEndTime(), textCellFormat));
            sheet.addCell(new jxl.write.Number(3, i, rcdItem.getIntervalMinites(), cellFormat));
            // Column 3 holds the minutes as a number that can be summed, and column 4 holds the
            // same minutes as readable text from TimeFormatter.
            sheet.addCell(new Label(4, i, TimeFormatter.formatMinutesChinese(rcdItem.getIntervalMinites()), textCellFormat));
            // A record whose type id is missing from the map gets an empty type cell instead of
            // failing.
            sheet.addCell(new Label(5, i, type_map.getOrDefault(rcdItem.getTypeId(), ""), textCellFormat));
            // A record with no subtype id leaves column 6 without a cell.
            if (!TextUtils.isEmpty(rcdItem.getSubTypeId())) {
                sheet.addCell(new Label(6, i, sub_type_map.getOrDefault(rcdItem.getSubTypeId(), ""), textCellFormat));
            }
            sheet.addCell(new Label(7, i, rcdItem.getComment(), textCellFormat));
        }
    }

    /**
     * Builds the full workbook with diary, review, daily-matrix and detail sheets. recordStartTime
     * is passed to all three writers, so 0 means all history for notes, summaries and daily
     * totals, and any other value applies the date range.
     */
    public static void exportExcel(GrowthCallback growthCallBack, final int recordStartTime, final int startYear, final int startMonth, final int startDay, final int endYear, final int endMonth, final int endDay) {
        ObservableOnSubscribe<String> tmpStrResult = new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    // cellFormat is used for numbers, dateCellFormat for date cells and
                    // textCellFormat for labels; each is created fresh for every export.
                    WritableCellFormat cellFormat = createCenteredFormat();
                    WritableCellFormat dateCellFormat = createDateCellFormat();
                    WritableCellFormat textCellFormat = createPlainFormat();
                    File file = FileUtils.getCacheFile(AppContext.getContext(), "backup");
                    String filePath = file.getPath();
                    File excelFile = new File(filePath);
                    excelFile = new File(excelFile, "itime_excel_" + DateTextUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".xls");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    filePath = excelFile.getAbsolutePath();
                    // try-with-resources closes the stream whether or not the workbook write
                    // succeeds.
                    try (FileOutputStream fos = new FileOutputStream(excelFile)) {
                        WritableWorkbook excelWorkbook = Workbook.createWorkbook(fos);

                        // Sheets are created in this order, and each insert at index 0 pushes the
                        // earlier ones right, so the tabs read 详细记录, 日统计, 复盘总结, 日记.
                        writeNotesSheet(excelWorkbook, textCellFormat, dateCellFormat, recordStartTime, startYear, startMonth, startDay, endYear, endMonth, endDay);
                        writeSummarySheet(excelWorkbook, textCellFormat, recordStartTime, startYear, startMonth, startDay, endYear, endMonth, endDay);

                        writeRecordSheets(cellFormat, dateCellFormat, textCellFormat, excelWorkbook, recordStartTime, startYear, startMonth, startDay, endYear, endMonth, endDay);

                        excelWorkbook.write();
                        excelWorkbook.close();
                    } catch (Exception e) {
                        // The partial file is deleted and the exception rethrown to the outer
                        // catch, which then emits the empty path.
                        excelFile.delete();
                        throw e;
                    }
                    emitter.onNext(filePath);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onNext("");
                    emitter.onComplete();
                }
            }
        };

        growthCallBack.onRefresh();
        Observable<String> strObservable = Observable.create(tmpStrResult);
        Observer<String> tmpObserver = new Observer<String>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        growthCallBack.onResult(result);
                    } catch (Exception e) {
                        growthCallBack.onCancel();
                    }
                } else {
                    growthCallBack.onFinish();
                }
            }

            public void onError(Throwable e) {

            }

            public void onComplete() {
                growthCallBack.onStart();
            }
        };

        strObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tmpObserver);
    }

    /**
     * Writes every record in the date range as one text line: space-separated when startFormat is
     * 0, "##"-separated for any other value. There is no all-history switch here; the range is
     * always applied.
     */
    public static void exportText(GrowthCallback growthCallBack, final int startFormat, final int   startyear, final int startmonth, final int startday, final int endyear, final int endmonth, final int endday) {
        ObservableOnSubscribe<String> tmpStrResult = new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    File file = FileUtils.getCacheFile(AppContext.getContext(), "backup");
                    String filePath = file.getPath();
                    File txtFile = new File(filePath);
                    txtFile = new File(txtFile, "itime_txt_" + DateTextUtils.formatDateWithPattern(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".txt");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    filePath = txtFile.getAbsolutePath();
                    List<Record> recordList;
                    // Records and lookup tables are read before the file is opened, so a failed
                    // query leaves no file behind.
                    recordList = RecordDbManager.getInstance().getAllRecordsForExcel(startyear, startmonth, startday, endyear, endmonth, endday);
                    List<RecordType> recordTypeList = RecordTypeDbManager.getInstance().getRecordTypes();
                    Collection<RecordSubType> recordSubTypeList = RecordSubTypeDbManager.getInstance().getAllRecordSubTypes();

                    try (FileOutputStream fos = new FileOutputStream(txtFile)) {
                        // This map lacks the pseudo 日期 entry that writeRecordSheets adds, since it
                        // is built straight from the stored types.
                        Map<Long, String> type_map = recordTypeList.stream().collect(Collectors.toMap(RecordType::getTypeId, RecordType::getTypeName));
                        Map<String, String> sub_type_map = recordSubTypeList.stream().collect(Collectors.toMap(recordSubType -> String.valueOf(recordSubType.getId()), RecordSubType::getTitle));

                        for (Record item : recordList) {
                            String typeStr = type_map.getOrDefault(item.getTypeId(), "");
                            // An unknown subtype id yields an empty string, which the formatters
                            // treat as having no subtype.
                            String subTypeStr = sub_type_map.getOrDefault(item.getSubTypeId(), "");

                            String record;
                            if (startFormat == 0) {
                                record = formatTextLine(item, typeStr, subTypeStr);
                            } else {
                                record = formatDelimitedLine(item, typeStr, subTypeStr);
                            }

                            // getBytes uses the platform default charset, which is UTF-8 on
                            // Android, so the Chinese type names are written as UTF-8.
                            fos.write(record.getBytes());
                        }
                    }

                    emitter.onNext(filePath);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onNext("");
                    emitter.onComplete();
                }
            }
        };

        growthCallBack.onRefresh();
        Observable<String> strObservable = Observable.create(tmpStrResult);
        Observer<String> tmpObserver = new Observer<String>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        growthCallBack.onResult(result);
                    } catch (Exception e) {
                        growthCallBack.onCancel();
                    }
                } else {
                    growthCallBack.onFinish();
                }
            }

            public void onError(Throwable e) {
                growthCallBack.onFinish();
            }

            public void onComplete() {
                growthCallBack.onStart();
            }
        };

        strObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(tmpObserver);
    }

    /**
     * Builds one space-separated line from the date, the start~end time and the type, adding the
     * subtype and the comment only when they are non-empty. Missing fields are dropped rather than
     * left blank, so a line has three to five fields; the format pads month 3 and day 7 to 03 and
     * 07.
     */
    private static String formatTextLine(Record record, String typeStr, String subTypeStr) {
        String dateStr = String.format("%04d-%02d-%02d", record.getYear(), record.getMonth(), record.getDay());
        String timeStr = String.format("%s~%s", record.getStartTime(), record.getEndTime());
        // A null comment is treated as empty, so it is left out instead of being printed as null.
        String comment = record.getComment() != null ? record.getComment() : "";

        if (TextUtils.isEmpty(subTypeStr)) {
            return TextUtils.isEmpty(comment) ? String.format("%s %s %s\n", dateStr, timeStr, typeStr) : String.format("%s %s %s %s\n", dateStr, timeStr, typeStr, comment);
        } else {
            return TextUtils.isEmpty(comment) ? String.format("%s %s %s %s\n", dateStr, timeStr, typeStr, subTypeStr) : String.format("%s %s %s %s %s\n", dateStr, timeStr, typeStr, subTypeStr, comment);
        }
    }

    /**
     * Follows the same field rules as formatTextLine but uses "##" as the separator. Because empty
     * fields are dropped, a four-field line may end with either a subtype or a comment, and the
     * field count alone does not tell which.
     */
    private static String formatDelimitedLine(Record record, String typeStr, String subTypeStr) {
        String dateStr = String.format("%04d-%02d-%02d", record.getYear(), record.getMonth(), record.getDay());
        String timeStr = String.format("%s~%s", record.getStartTime(), record.getEndTime());
        String comment = record.getComment() != null ? record.getComment() : "";

        if (TextUtils.isEmpty(subTypeStr)) {
            return TextUtils.isEmpty(comment) ? String.format("%s##%s##%s\n", dateStr, timeStr, typeStr) : String.format("%s##%s##%s##%s\n", dateStr, timeStr, typeStr, comment);
        } else {
            return TextUtils.isEmpty(comment) ? String.format("%s##%s##%s##%s\n", dateStr, timeStr, typeStr, subTypeStr) : String.format("%s##%s##%s##%s##%s\n", dateStr, timeStr, typeStr, subTypeStr, comment);
        }
    }

    /**
     * Date cell style: black 10pt Times, centred both ways, shown as yyyy-MM-dd. A WriteException
     * from any setter is ignored, and the format keeps jxl's default for that property.
     */
    public static WritableCellFormat createDateCellFormat() {
        WritableCellFormat format;
        DateFormat dateFormat;
        WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD);
        dateFormat = new DateFormat("yyyy-MM-dd");
        try {
            font.setColour(Colour.BLACK);
        } catch (WriteException e) {
        }
        format = new WritableCellFormat(font, dateFormat);
        try {
            format.setAlignment(Alignment.CENTRE);
            format.setVerticalAlignment(VerticalAlignment.CENTRE);
        } catch (WriteException e) {
        }
        return format;
    }

    /**
     * Header style: bold white text on the given palette slot. setColourRGB redefines that slot
     * for the whole workbook using the red, green and blue channels of the Android colour int and
     * dropping alpha, so every cell using the slot shows the new colour.
     */
    public static WritableCellFormat createHeaderFormat(WritableWorkbook workbook, Colour colour, int color) {
        WritableCellFormat format;
        WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.BOLD);
        try {
            font.setColour(Colour.WHITE);
        } catch (WriteException e) {
        }
        format = new WritableCellFormat(font);
        try {
            format.setAlignment(Alignment.CENTRE);
            format.setVerticalAlignment(VerticalAlignment.CENTRE);
            workbook.setColourRGB(colour, Color.red(color), Color.green(color), Color.blue(color));
            format.setBackground(colour);
        } catch (WriteException e) {
        }
        return format;
    }

    /**
     * Centred black 10pt Times style, used for the numeric minute cells.
     */
    public static WritableCellFormat createCenteredFormat() {
        WritableCellFormat format;
        WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD);
        try {
            font.setColour(Colour.BLACK);
        } catch (WriteException e) {
        }
        format = new WritableCellFormat(font);
        try {
            format.setAlignment(Alignment.CENTRE);
            format.setVerticalAlignment(VerticalAlignment.CENTRE);
        } catch (WriteException e) {
        }
        return format;
    }

    /**
     * Uses the same font and alignment as createCenteredFormat, so labels and numbers look alike;
     * the two methods must be edited separately to make them differ.
     */
    public static WritableCellFormat createPlainFormat() {
        WritableCellFormat format;
        WritableFont font = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD);
        try {
            font.setColour(Colour.BLACK);
        } catch (WriteException e) {
        }
        format = new WritableCellFormat(font);
        try {
            format.setAlignment(Alignment.CENTRE);
            format.setVerticalAlignment(VerticalAlignment.CENTRE);
        } catch (WriteException e) {
        }
        return format;
    }
}
