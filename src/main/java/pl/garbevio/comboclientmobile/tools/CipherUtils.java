package pl.garbevio.comboclientmobile.tools;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hex text and the AES framing of BLE commands: AES/ECB without padding over 16-byte blocks, with
 * the raw key bytes (a 32-character hex key gives AES-128). Callers zero-pad the plain text to a
 * whole number of blocks, so 16 encrypted bytes go out as 32 hex characters.
 */
public class CipherUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex, two characters per byte; a null array gives "".
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            result.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return result.toString();
    }

    /**
     * Reads hex in either case; "" gives an empty array. Null text, an odd length or a non-hex
     * character gives null.
     */
    public static byte[] fromHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }

    /**
     * The data must be a whole number of 16-byte blocks (the callers zero-pad it). A key that is
     * not 16, 24 or 32 bytes long throws.
     */
    public static byte[] encryptAes(byte[] data, byte[] key) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    /**
     * Decrypts whole 16-byte blocks and returns the UTF-8 text without the trailing zero bytes of
     * the sender's padding. Null or incomplete data (not a whole number of blocks) throws.
     */
    public static String decryptAes(byte[] data, byte[] key) throws GeneralSecurityException {
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
        int length = plain.length;
        while (length > 0 && plain[length - 1] == 0) {
            length--;
        }
        return new String(Arrays.copyOf(plain, length), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
