/*
 * Returns the MD5 digest of a string's bytes, taken in the platform default charset, as 32
 * lowercase hex characters, or an empty string if MD5 is unavailable.
 */
package bridetix.osmanager.pro.keys;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Hasher {

    public static String hash(String password) {
        String hashVal = "";
        try {
            //Create MessageDigest object for MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");

            //Update input string in message digest
            digest.update(password.getBytes());

            //Converts message digest value in base 16 (hex)
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps the signed byte to 0 to 255, so -1 becomes ff; the
                // padding turns the a for 10 into 0a, keeping two characters per byte.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            hashVal = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hashVal;
    }
}
