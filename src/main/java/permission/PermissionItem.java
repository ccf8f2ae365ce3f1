/*
 * Holds one permission entry with its resource ids and flags, set through chained setters that
 * each return the same item. The static request in PermissionRequester reads only the permission
 * name and the title resource from each item.
 */
package permission;

public class PermissionItem {

    public String permission;
    public int tipRes;
    public int titleRes;

    public int iconRes;
    public boolean required = true;
    public boolean enabled = true;

    public String getPermission() {
        return permission;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public PermissionItem setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public PermissionItem setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public PermissionItem setTipRes(int tipRes) {
        this.tipRes = tipRes;
        return this;
    }

    public PermissionItem setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }
}
