package com.mibenia.itime.bean;

import cn.bmob.v3.BmobObject;

/**
 * A tutorial on the Bmob cloud: its title and the address of its page.
 */
public class CourseBean extends BmobObject {

    public String courseTitle;
    public String courseUrl;
}
