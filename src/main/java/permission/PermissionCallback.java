package permission;

/**
 * Outcome hooks for a request. onFinish follows each final outcome, and onComplete reports whether
 * any result arrived.
 */
public interface PermissionCallback {

    void onFinish();

    void onGranted();

    /** 必须权限被拒绝 */
    void onRequiredDenied();

    void onRationale();

    void onExit();

    void onOpenSettings();

    void onComplete(boolean hasResult);
}
