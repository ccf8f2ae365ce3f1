/*
 * Pairs a subscriber object with one of its subscriber methods; two subscriptions are equal only
 * when they hold the same subscriber instance and methods with equal signatures.
 */
package app.bus;

final class Subscription {
        final Object subscriber;
        final SubscriberMethod subscriberMethod;
        /**
         * Whether this subscription is still active.
         */
        volatile boolean active;

        Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
            this.subscriber = subscriber;
            this.subscriberMethod = subscriberMethod;
            active = true;
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof Subscription) {
                Subscription otherSubscription = (Subscription) other;
                return subscriber == otherSubscription.subscriber
                        && subscriberMethod.equals(otherSubscription.subscriberMethod);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Needs the method's signature already built, which happens through initSignature, for
            // example when equals runs.
            return subscriber.hashCode() + subscriberMethod.signature.hashCode();
        }
    }
