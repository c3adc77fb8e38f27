/*
 * Turns a password into a hex string of its SHA-256 digest.
 */
package md;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app-lock password is stored only as this hash: SHA-256, in hex.
 */
public final class PasswordHasher {

    /**
     * Hashes the UTF-8 bytes of a non-null password into 64 lowercase hex characters; %02x prints
     * each of the 32 bytes unsigned with a leading zero, so byte -1 gives "ff" and byte 10 gives
     * "0a".
     */
    public static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
