/*
 * Reads notes through the inherited greenDAO session and never returns a row whose OpType is -1,
 * the value this package writes when it removes a row. Single lookups and full lists run
 * synchronously on the caller's thread. The paged list and the paged search build an Observable
 * that queries on the io scheduler once subscribed and delivers one list on the Android main
 * thread. Both paged paths first ask NoteTagDbManager for the ids of notes carrying every
 * requested tag and narrow the query to them. getNotesForExcel issues raw SQL filtered by creation
 * day.
 */
package com.mibenia.itime.db.manager;

import android.database.Cursor;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.Note;
import com.mibenia.itime.db.table.NoteDao;
import com.mibenia.itime.utils.TimeFormatter;

import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NoteDbManager extends BaseSyncDbManager<Note> {
    /**
     * Lazily created single instance shared by every caller of getInstance.
     */
    private static NoteDbManager mInstance;

    private NoteDbManager() {
        super(Note.class, DBManager.getInstance().getDaoSession().getNoteDao(), NoteDao.Properties.RowVersion);
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check under the class
     * lock stops two racing first calls from each constructing one.
     */
    public static NoteDbManager getInstance() {
        if (mInstance == null) {
            synchronized (NoteDbManager.class) {
                if (mInstance == null) {
                    mInstance = new NoteDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the note with this id unless it is marked removed, and null when no live row
     * matches.
     */
    public Note findNoteById(Long id) {
        return daoSession.getNoteDao().queryBuilder().where(NoteDao.Properties.Id.eq(id), NoteDao.Properties.OpType.notEq(-1)).unique();
    }

    /**
     * Unlike the paged getNotes, this applies no Status filter and no ordering clause, so every
     * live note is returned.
     */
    public List<Note> getAllNotes() {
        List<Note> mNoteModels = new ArrayList<>();
        mNoteModels.addAll(daoSession.getNoteDao().queryBuilder().where(NoteDao.Properties.OpType.notEq(-1)).list());
        return mNoteModels;
    }

    /**
     * Passes null tags, which getNoteIdsMatchingAllTags returns as null, so the query is not
     * narrowed by tag.
     */
    public Observable<List<Note>> getNotes(final int page, final int pageSize) {
        return getNotes(page, pageSize, null);
    }

    public List<Note> getNotesForExcel(int fromY, int fromM, int fromD, int toY, int toM, int toD) {
        String createDateColumn = NoteDao.Properties.CreateDate.columnName;
        // Builds an eight-character day key from the stored date text by taking its first ten
        // characters and removing hyphens, so a value shaped yyyy-MM-dd HH:mm becomes yyyyMMdd.
        String createDay = "substr(replace(substr(" + createDateColumn + ",1,10),'-',''),1,8)";
        // Both bounds are inclusive and compared as text, so they line up with the key only when
        // formatDateCompact yields the same eight-character digit form.
        String sqlWhere = " where " + createDay + ">=? and " + createDay + "<=? and " + NoteDao.Properties.OpType.columnName + " != -1";
        String sqlOrder = " order by " + createDateColumn + " desc";

        ArrayList<Note> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder().append("select * from NOTE").append(sqlWhere).append(sqlOrder);
        String sql = sb.toString();
        String[] args = {TimeFormatter.formatDateCompact(fromY, fromM, fromD), TimeFormatter.formatDateCompact(toY, toM, toD)};
        // The two arguments fill the ? placeholders in order, with the lower bound first.
        Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            // readEntity reads the row starting at column 0, which relies on select * returning
            // the table's full column list.
            Note note = daoSession.getNoteDao().readEntity(cursor, 0);
            list.add(note);
        }
        cursor.close();
        return list;
    }

    public Observable<List<Note>> searchNotes(final String keyword, final int page, final int pageSize) {
        return searchNotes(keyword, page, pageSize, null);
    }

    public Observable<List<Note>> getNotes(final int page, final int pageSize, final List<Long> tagIds) {
        // Nothing runs until subscription; the body then runs on the io scheduler and the result
        // is observed on the Android main thread.
        return Observable.create(new ObservableOnSubscribe<List<Note>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Note>> e) {
                // Pages are 1-based: page 3 with pageSize 20 gives offset 40, so rows 41 to 60 of
                // the sorted result.
                int offset = (page - 1) * pageSize;
                List<Note> list = new ArrayList<>();
                // Null when no tags are requested, meaning no tag filter; otherwise the ids of the
                // notes carrying every requested tag.
                List<Long> filteredIds = NoteTagDbManager.getInstance().getNoteIdsMatchingAllTags(tagIds);
                // A tag filter that matches no note short-circuits here with an empty page instead
                // of running the query.
                if (tagIds != null && !tagIds.isEmpty() && filteredIds.isEmpty()) {
                    e.onNext(list);
                    e.onComplete();
                    return;
                }
                // Only Status 0 notes are paged, and removed rows are skipped as in every other
                // query here.
                QueryBuilder<Note> queryBuilder = daoSession.getNoteDao().queryBuilder()
                        .where(NoteDao.Properties.Status.eq(0), NoteDao.Properties.OpType.notEq(-1));
                if (filteredIds != null) {
                    queryBuilder.where(NoteDao.Properties.Id.in(filteredIds));
                }
                // Newest first by CreateDate, so the page boundaries depend on that sort.
                List<Note> result = queryBuilder
                        .orderDesc(NoteDao.Properties.CreateDate).offset(offset).limit(pageSize).list();
                if (result != null) {
                    list.addAll(result);
                }
                // Exactly one list is emitted, possibly empty, and then the stream completes.
                e.onNext(list);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Note>> searchNotes(final String keyword, final int page, final int pageSize, final List<Long> tagIds) {
        return Observable.create(new ObservableOnSubscribe<List<Note>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Note>> e) {
                int offset = (page - 1) * pageSize;
                // The keyword is wrapped for a substring match; any % or _ inside it also acts as
                // a LIKE wildcard.
                String likeKeyword = "%" + keyword + "%";
                List<Note> list = new ArrayList<>();
                List<Long> filteredIds = NoteTagDbManager.getInstance().getNoteIdsMatchingAllTags(tagIds);
                if (tagIds != null && !tagIds.isEmpty() && filteredIds.isEmpty()) {
                    e.onNext(list);
                    e.onComplete();
                    return;
                }
                // The nested or() matches the keyword in either Title or Content and is ANDed with
                // the Status and removal filters.
                QueryBuilder<Note> queryBuilder = daoSession.getNoteDao().queryBuilder()
                        .where(NoteDao.Properties.Status.eq(0), NoteDao.Properties.OpType.notEq(-1),
                                daoSession.getNoteDao().queryBuilder()
                                        .or(NoteDao.Properties.Title.like(likeKeyword), NoteDao.Properties.Content.like(likeKeyword)));
                // Applies the same tag narrowing as getNotes, on top of the keyword conditions.
                if (filteredIds != null) {
                    queryBuilder.where(NoteDao.Properties.Id.in(filteredIds));
                }
                List<Note> result = queryBuilder
                        .orderDesc(NoteDao.Properties.CreateDate).offset(offset).limit(pageSize).list();
                if (result != null) {
                    list.addAll(result);
                }
                e.onNext(list);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
