/*
 * Computes the HMAC-SHA256 of the given bytes under the given key and returns it as 64 lower-case
 * hex characters.
 */
package crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request: the lower-case hex HMAC-SHA256 of the data under the key.
 */
public abstract class Signer {

    public static String sign(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] hash = mac.doFinal(data);
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xFF turns the signed byte into 0–255, so %02x always gives two digits: -1
                // becomes ff.
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected key is rethrown unchecked, so callers need no
            // checked exception handling.
            throw new IllegalStateException(e);
        }
    }
}
