/*
 * Pairs a record type with start and end values, all public and unchecked.
 */
package app.model;

import com.mibenia.itime.db.table.RecordType;

public class RecordEntry {
    public RecordType type;
    public int start;
    public int end;
}
