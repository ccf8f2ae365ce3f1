package com.mibenia.itime.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * description：备份列表
 */

public class BackUpList implements Serializable{

    /**
     * 用户备份列表
     */

    public List<UserBackUp> userBackUpList;

}
