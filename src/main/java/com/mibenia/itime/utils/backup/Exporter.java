package com.mibenia.itime.utils.backup;

/**
 * Writes a database out as the config says; close releases what the export held.
 */
public interface Exporter {
    void export(ExportConfig config) throws Exception;

    void close();
}
