/*
 * Describes one subscriber method: the reflected method, its event type, thread mode, priority and
 * sticky flag. Equality compares a lazily built signature string made from the declaring class,
 * method name and event type name, while the hash comes from the reflected method alone.
 */
package app.bus;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberMethod {
    final Method method;
    final ThreadMode threadMode;
    final Class eventType;
    final int priority;
    final boolean sticky;
    /** Used for efficient comparison */
    String signature;

    public SubscriberMethod(Method method, Class eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * Builds the signature at most once, and is synchronized so concurrent equals calls share one
     * null check. Example: class a.B, method onEvent and event a.E give "a.B#onEvent(a.E".
     */
    private synchronized void initSignature() {
        if (signature == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            builder.append('(').append(eventType.getName());
            signature = builder.toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof SubscriberMethod) {
            initSignature();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod)other;
            // The other object's signature must be built too, since it may still be null.
            otherSubscriberMethod.initSignature();
            return signature.equals(otherSubscriberMethod.signature);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return method.hashCode();
    }
}
