package app.event2;

import com.mibenia.itime.db.table.BrataNix;

/**
 * brataNix stays null until a caller assigns it, because no constructor sets it.
 */
public class BrataNixHolder {
    public BrataNix brataNix;
}
