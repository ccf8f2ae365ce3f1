package security;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.mibenia.itime.utils.AppContext;

/**
 * The app's PIN lock store, where the lock settings turn the PIN off.
 */
public class SecurityHelper {
    private static final SecurityHelper INSTANCE = new SecurityHelper();

    public static SecurityHelper getInstance() {
        return INSTANCE;
    }

    public PinLock getPinLock() {
        return new PinLock();
    }

    public static class PinLock {
        /** null removes the PIN */
        public void setPin(String pin) {
            new AppLockActivity.AppLock(AppContext.getContext()).setPasscode(pin);
        }
    }
}
