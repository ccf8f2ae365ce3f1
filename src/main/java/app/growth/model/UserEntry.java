/*
 * Holds an int id, a name and a user info object side by side.
 */
package app.growth.model;

import com.mibenia.itime.data.bean.UserInfo;

public class UserEntry {

    public int id;
    public String name;
    public UserInfo user;

}
