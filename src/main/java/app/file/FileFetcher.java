/*
 * Wraps a File in a DataResource by handing it to the superclass constructor.
 */
package app.file;

import java.io.File;

import resource.DataResource;

public class FileFetcher extends DataResource {

    public FileFetcher(File input) {
        super(input);
    }
}
