/*
 * Serializable search result that holds only a success flag and a minute total starting at zero.
 */
package com.mibenia.itime.result;

import java.io.Serializable;

public class SearchResultData  implements Serializable {
    private static final long serialVersionUID = -1634222739093653335L;
    public int totalMinites = 0;
    public boolean isSuccess;
}
