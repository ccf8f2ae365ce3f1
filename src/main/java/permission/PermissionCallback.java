package permission;

/**
 * Outcome hooks for a request. onFinish follows each final outcome, and onComplete reports whether
 * any result arrived. Each hook does nothing unless a caller overrides it.
 */
public interface PermissionCallback {

    default void onFinish() {
    }

    default void onGranted() {
    }

    /** 必须权限被拒绝 */
    default void onRequiredDenied() {
    }

    default void onRationale() {
    }

    default void onExit() {
    }

    default void onOpenSettings() {
    }

    default void onComplete(boolean hasResult) {
    }
}
