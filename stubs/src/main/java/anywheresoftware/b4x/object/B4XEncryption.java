// Stand-in for the B4X library B4XEncryption (class anywheresoftware.b4x.object.B4XEncryption), written from this program's calls.
// AES-256-GCM with a key derived from the password (PBKDF2-HMAC-SHA256, random 16-byte salt).
// Output: salt (16) | IV (12) | ciphertext with its 16-byte tag. Any password, "" included; a wrong password throws.
package anywheresoftware.b4x.object;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class B4XEncryption {
    private static final int SALT = 16, IV = 12, TAG_BITS = 128, ITERATIONS = 20000;
    private static final SecureRandom random = new SecureRandom();

    public byte[] Encrypt(byte[] data, String password) throws GeneralSecurityException {
        byte[] salt = new byte[SALT], iv = new byte[IV];
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, key(password, salt), new GCMParameterSpec(TAG_BITS, iv));
        byte[] body = c.doFinal(data);
        byte[] out = new byte[SALT + IV + body.length];
        System.arraycopy(salt, 0, out, 0, SALT);
        System.arraycopy(iv, 0, out, SALT, IV);
        System.arraycopy(body, 0, out, SALT + IV, body.length);
        return out;
    }

    /** Throws (javax.crypto.AEADBadTagException) when the password is wrong or the data was changed. */
    public byte[] Decrypt(byte[] data, String password) throws GeneralSecurityException {
        if (data.length < SALT + IV + TAG_BITS / 8) throw new GeneralSecurityException("Data is not encrypted data (too short)");
        byte[] salt = Arrays.copyOfRange(data, 0, SALT);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, key(password, salt), new GCMParameterSpec(TAG_BITS, data, SALT, IV));
        return c.doFinal(data, SALT + IV, data.length - SALT - IV);
    }

    private static SecretKeySpec key(String password, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256);
        byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        spec.clearPassword();
        return new SecretKeySpec(k, "AES");
    }
}
