/*
 * Maintains note tags and the relation rows that attach them to notes. Names are normalized before
 * lookups and renames, so "#Work" and "Work" name one tag. Relation rows are never physically
 * removed: deleteRel marks them with OpType -1 and a new rowVersion, and the list and count
 * queries here skip that mark. replaceTagsForNote diffs a note's relations against a wanted set.
 * mergeTags builds on it and on deleteTag. getNoteIdsMatchingAllTags serves the tag filtering in
 * NoteDbManager.
 */
package com.mibenia.itime.db.manager;

import android.text.TextUtils;

import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.table.NoteTag;
import com.mibenia.itime.db.table.NoteTagDao;
import com.mibenia.itime.db.table.NoteTagRel;
import com.mibenia.itime.db.table.NoteTagRelDao;

import com.mibenia.itime.utils.DateUtils;

import sync.RowVersionCounter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NoteTagDbManager extends BaseSyncDbManager<NoteTag> {
    /**
     * Names longer than this are cut to this length, not rejected.
     */
    public static final int MAX_TAG_NAME_LENGTH = 20;
    public static final int MAX_TAGS_PER_NOTE = 10;

    private static NoteTagDbManager mInstance;

    private NoteTagDbManager() {
        super(NoteTag.class, DBManager.getInstance().getDaoSession().getNoteTagDao(), NoteTagDao.Properties.RowVersion);
    }

    public static NoteTagDbManager getInstance() {
        if (mInstance == null) {
            synchronized (NoteTagDbManager.class) {
                if (mInstance == null) {
                    mInstance = new NoteTagDbManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Trims, drops one leading '#', trims again, then cuts to MAX_TAG_NAME_LENGTH characters, so "
     * # Reading list " becomes "Reading list". Null gives the empty string, which callers treat as
     * invalid.
     */
    public static String normalizeTagName(String name) {
        if (name == null) {
            return "";
        }
        String normalized = name.trim();
        if (normalized.startsWith("#")) {
            normalized = normalized.substring(1).trim();
        }
        if (normalized.length() > MAX_TAG_NAME_LENGTH) {
            normalized = normalized.substring(0, MAX_TAG_NAME_LENGTH);
        }
        return normalized;
    }

    /**
     * Joins up to maxTags names, each prefixed with '#' and separated by two spaces, and appends a
     * count of the rest: names a, b, c with maxTags 2 give "#a  #b  +1".
     */
    public static String formatTagsForList(List<NoteTag> tags, int maxTags) {
        if (tags == null || tags.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int limit = Math.min(maxTags, tags.size());
        for (int i = 0; i < limit; i++) {
            if (i > 0) {
                sb.append("  ");
            }
            sb.append("#").append(tags.get(i).name);
        }
        if (tags.size() > maxTags) {
            sb.append("  +").append(tags.size() - maxTags);
        }
        return sb.toString();
    }

    public NoteTag findTagById(long id) {
        return daoSession.getNoteTagDao().queryBuilder()
                .where(NoteTagDao.Properties.Id.eq(id), NoteTagDao.Properties.OpType.notEq(-1))
                .unique();
    }

    /**
     * Scans every live tag and compares normalized forms, so after trimming and '#' removal the
     * match is exact and case-sensitive.
     */
    public NoteTag findTagByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String target = normalizeTagName(name);
        for (NoteTag tag : getAllTags()) {
            if (target.equals(normalizeTagName(tag.name))) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Tags with equal OrderNum fall back to newest CreateDate first.
     */
    public List<NoteTag> getAllTags() {
        return daoSession.getNoteTagDao().queryBuilder()
                .where(NoteTagDao.Properties.OpType.notEq(-1))
                .orderAsc(NoteTagDao.Properties.OrderNum)
                .orderDesc(NoteTagDao.Properties.CreateDate)
                .list();
    }

    /**
     * Returns 0 when there are no live tags, so the first created tag gets order 1.
     */
    public int getMaxOrderNum() {
        int max = 0;
        for (NoteTag tag : getAllTags()) {
            if (tag.orderNum > max) {
                max = tag.orderNum;
            }
        }
        return max;
    }

    /**
     * Returns the existing tag when the normalized name is already taken, so calls with "#a" and
     * then "a" yield one tag. Returns null when the name normalizes to empty.
     */
    public NoteTag findOrCreateTag(String name) {
        String normalized = normalizeTagName(name);
        if (TextUtils.isEmpty(normalized)) {
            return null;
        }
        NoteTag existing = findTagByName(normalized);
        if (existing != null) {
            return existing;
        }
        NoteTag tag = new NoteTag();
        // The id is the current time in milliseconds.
        tag.id = Calendar.getInstance().getTimeInMillis();
        tag.name = normalized;
        // Places the new tag after every existing one in the getAllTags order.
        tag.orderNum = getMaxOrderNum() + 1;
        String now = DateUtils.formatDate(Calendar.getInstance().getTime());
        tag.createDate = now;
        tag.updateDate = now;
        insert(tag);
        return tag;
    }

    /**
     * Makes the note's live relations match the given tag set. Null or non-positive ids are
     * dropped and duplicates collapse, so null or empty input removes every relation. Example:
     * current tags {1, 2} with checked {2, 3} marks the relation to 1 removed, inserts one for 3
     * and leaves 2 untouched. A noteId of zero or below does nothing.
     */
    public void replaceTagsForNote(long noteId, List<Long> checkedTagIds) {
        if (noteId <= 0) {
            return;
        }
        Set<Long> wantedIds = new HashSet<>();
        if (checkedTagIds != null) {
            for (Long id : checkedTagIds) {
                if (id != null && id > 0) {
                    wantedIds.add(id);
                }
            }
        }

        List<NoteTagRel> existingRels = daoSession.getNoteTagRelDao().queryBuilder()
                .where(NoteTagRelDao.Properties.NoteId.eq(noteId), NoteTagRelDao.Properties.OpType.notEq(-1))
                .list();
        // Collects the ids already attached so the insert loop below does not link a tag twice.
        Set<Long> existingIds = new HashSet<>();
        for (NoteTagRel rel : existingRels) {
            existingIds.add(rel.tagId);
            if (!wantedIds.contains(rel.tagId)) {
                deleteRel(rel);
            }
        }

        String now = DateUtils.formatDate(Calendar.getInstance().getTime());
        for (Long tagId : wantedIds) {
            if (!existingIds.contains(tagId)) {
                NoteTagRel rel = new NoteTagRel();
                // Starting from the time plus the tag id gives distinct tags in one call different
                // starting ids before the probe below.
                long relId = Calendar.getInstance().getTimeInMillis() + tagId;
                // An id already held by a stored relation is skipped, so no row is replaced.
                while (daoSession.getNoteTagRelDao().load(relId) != null) {
                    relId++;
                }
                rel.id = relId;
                rel.noteId = noteId;
                rel.tagId = tagId;
                rel.createDate = now;
                insertRel(rel);
            }
        }
    }

    /**
     * Marks every live relation of the note removed; the tags themselves stay.
     */
    public void deleteRelsForNoteId(long noteId) {
        for (NoteTagRel rel : daoSession.getNoteTagRelDao().queryBuilder()
                .where(NoteTagRelDao.Properties.NoteId.eq(noteId), NoteTagRelDao.Properties.OpType.notEq(-1))
                .list()) {
            deleteRel(rel);
        }
    }

    /**
     * Does the same for one tag across all notes; deleteTag calls this before removing the tag.
     */
    public void deleteRelsForTagId(long tagId) {
        for (NoteTagRel rel : daoSession.getNoteTagRelDao().queryBuilder()
                .where(NoteTagRelDao.Properties.TagId.eq(tagId), NoteTagRelDao.Properties.OpType.notEq(-1))
                .list()) {
            deleteRel(rel);
        }
    }

    /**
     * Counts live relations rather than distinct notes; the two agree while each note-tag pair has
     * one relation, which replaceTagsForNote maintains.
     */
    public int getNoteCountForTag(long tagId) {
        return (int) daoSession.getNoteTagRelDao().queryBuilder()
                .where(NoteTagRelDao.Properties.TagId.eq(tagId), NoteTagRelDao.Properties.OpType.notEq(-1))
                .count();
    }

    /**
     * Leaves out relations whose tag is missing or marked removed, since findTagById returns null
     * for those; order follows the unsorted relation query.
     */
    public List<NoteTag> getTagsForNoteId(long noteId) {
        List<NoteTagRel> rels = daoSession.getNoteTagRelDao().queryBuilder()
                .where(NoteTagRelDao.Properties.NoteId.eq(noteId), NoteTagRelDao.Properties.OpType.notEq(-1))
                .list();
        List<NoteTag> tags = new ArrayList<>();
        for (NoteTagRel rel : rels) {
            NoteTag tag = findTagById(rel.tagId);
            if (tag != null) {
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * Returns null when tagIds is null or empty, which callers read as no tag filter. Otherwise
     * intersects the note id sets of each positive tag id: tag 5 on notes {1, 2, 3} and tag 7 on
     * {2, 3, 4} give [2, 3]. Stops once the intersection is empty, and a list holding only invalid
     * ids yields an empty list rather than null.
     */
    public List<Long> getNoteIdsMatchingAllTags(List<Long> tagIds) {
        List<Long> result = null;
        if (tagIds == null || tagIds.isEmpty()) {
            return result;
        }
        for (Long tagId : tagIds) {
            if (tagId == null || tagId <= 0) {
                continue;
            }
            List<NoteTagRel> rels = daoSession.getNoteTagRelDao().queryBuilder()
                    .where(NoteTagRelDao.Properties.TagId.eq(tagId), NoteTagRelDao.Properties.OpType.notEq(-1))
                    .list();
            Set<Long> noteIds = new HashSet<>();
            for (NoteTagRel rel : rels) {
                noteIds.add(rel.noteId);
            }
            if (result == null) {
                // The first valid tag seeds the result; its order comes from HashSet iteration and
                // is not sorted.
                result = new ArrayList<>(noteIds);
            } else {
                result.retainAll(noteIds);
            }
            if (result.isEmpty()) {
                break;
            }
        }
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }

    /**
     * Requires a non-empty target name and at least two distinct positive source ids, and
     * otherwise returns null without changes. Finds the target by name or creates it, gives every
     * note tagged with a source the target in place of its source tags, then deletes the source
     * tags other than the target.
     */
    public NoteTag mergeTags(List<Long> sourceTagIds, String targetTagName) {
        String normalizedTargetName = normalizeTagName(targetTagName);
        if (TextUtils.isEmpty(normalizedTargetName) || sourceTagIds == null || sourceTagIds.size() < 2) {
            return null;
        }

        Set<Long> sourceIds = new HashSet<>();
        for (Long sourceId : sourceTagIds) {
            if (sourceId != null && sourceId > 0) {
                sourceIds.add(sourceId);
            }
        }
        if (sourceIds.size() < 2) {
            return null;
        }

        NoteTag target = findTagByName(normalizedTargetName);
        if (target == null) {
            target = new NoteTag();
            target.id = Calendar.getInstance().getTimeInMillis();
            target.name = normalizedTargetName;
            target.orderNum = getMaxOrderNum() + 1;
            String now = DateUtils.formatDate(Calendar.getInstance().getTime());
            target.createDate = now;
            target.updateDate = now;
            insert(target);
        }

        // A set, so a note carrying several source tags is rebuilt only once.
        Set<Long> affectedNoteIds = new HashSet<>();
        for (Long sourceId : sourceIds) {
            List<NoteTagRel> rels = daoSession.getNoteTagRelDao().queryBuilder()
                    .where(NoteTagRelDao.Properties.TagId.eq(sourceId), NoteTagRelDao.Properties.OpType.notEq(-1))
                    .list();
            for (NoteTagRel rel : rels) {
                affectedNoteIds.add(rel.noteId);
            }
        }

        for (Long noteId : affectedNoteIds) {
            List<Long> keepTagIds = new ArrayList<>();
            boolean includesSourceTag = false;
            // Because getTagsForNoteId skips removed tags, a note is rebuilt only if at least one
            // of its source tags is still live.
            for (NoteTag tag : getTagsForNoteId(noteId)) {
                if (sourceIds.contains(tag.id)) {
                    includesSourceTag = true;
                    continue;
                }
                keepTagIds.add(tag.id);
            }
            if (!includesSourceTag) {
                continue;
            }
            // When the target is itself a source it is dropped above and added back here, so the
            // note keeps it.
            if (!keepTagIds.contains(target.id)) {
                keepTagIds.add(target.id);
            }
            // Marks relations to the dropped source tags removed and inserts the target relation
            // if it is missing.
            replaceTagsForNote(noteId, keepTagIds);
        }

        // Deleting after relinking keeps each note's new target link in place before a source tag
        // and its remaining relations are removed.
        for (Long sourceId : sourceIds) {
            if (sourceId == target.id) {
                continue;
            }
            NoteTag sourceTag = findTagById(sourceId);
            if (sourceTag != null) {
                deleteTag(sourceTag);
            }
        }
        return target;
    }

    /**
     * Returns false for a null tag, a name that normalizes to empty, or a name held by a different
     * tag; renaming a tag to its own current name succeeds.
     */
    public boolean updateTagName(NoteTag tag, String name) {
        if (tag == null) {
            return false;
        }
        String normalized = normalizeTagName(name);
        if (TextUtils.isEmpty(normalized)) {
            return false;
        }
        NoteTag existing = findTagByName(normalized);
        if (existing != null && existing.id != tag.id) {
            return false;
        }
        tag.name = normalized;
        tag.updateDate = DateUtils.formatDate(Calendar.getInstance().getTime());
        update(tag);
        return true;
    }

    /**
     * Writes each tag's list index as its orderNum, starting at 0, and gives all of them the same
     * updateDate.
     */
    public void updateTagOrders(List<NoteTag> orderedTags) {
        if (orderedTags == null) {
            return;
        }
        String now = DateUtils.formatDate(Calendar.getInstance().getTime());
        for (int i = 0; i < orderedTags.size(); i++) {
            NoteTag tag = orderedTags.get(i);
            tag.orderNum = i;
            tag.updateDate = now;
            update(tag);
        }
    }

    /**
     * Relations go first, so none is left pointing at the tag once it is deleted.
     */
    public void deleteTag(NoteTag tag) {
        if (tag == null) {
            return;
        }
        deleteRelsForTagId(tag.id);
        delete(tag);
    }

    /**
     * Stamps the row one past the current RowVersionCounter value and marks it live with OpType 0;
     * insertOrReplace overwrites any stored row with the same id, which the id probe in
     * replaceTagsForNote steers around.
     */
    private void insertRel(NoteTagRel rel) {
        rel.rowVersion = RowVersionCounter.getInstance().getCurrent() + 1;
        rel.opType = 0;
        daoSession.getNoteTagRelDao().insertOrReplace(rel);
    }

    /**
     * Soft delete: the row stays, with OpType -1 and a fresh rowVersion, which the relation
     * queries in this class filter out.
     */
    private void deleteRel(NoteTagRel rel) {
        rel.rowVersion = RowVersionCounter.getInstance().getCurrent() + 1;
        rel.opType = -1;
        daoSession.getNoteTagRelDao().update(rel);
    }
}
