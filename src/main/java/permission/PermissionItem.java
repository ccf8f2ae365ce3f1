package permission;

/**
 * Fluent holder for one permission entry. Every setter returns this, so calls can be chained.
 */
public class PermissionItem {

    public String permission;
    public int titleRes;
    /**
     * PermissionRequester.request copies this value into messageResIds, where it is read as a
     * string resource id for the denial message.
     */
    public int code;

    public int requestCode;
    /**
     * required and enabled both default to true.
     */
    public boolean required = true;
    public boolean enabled = true;

    public String getPermission() {
        return permission;
    }

    public int getCode() {
        return code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public PermissionItem setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionItem setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public PermissionItem setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public PermissionItem setCode(int code) {
        this.code = code;
        return this;
    }
}
