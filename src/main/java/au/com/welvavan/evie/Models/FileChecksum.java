package au.com.welvavan.evie.Models;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 hex checksums: of a file, compared with the asset hash list, and of a text.
 */
class FileChecksum {

    static boolean matches(String checksum, File file) {
        if (checksum == null || file == null) {
            return false;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Reads in 8 KB chunks, so the file is never held in memory whole.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            in.close();
            // The comparison ignores case, so an upper-case hash list still matches.
            return hex(digest.digest()).equalsIgnoreCase(checksum);
        } catch (Exception ex) {
            // Any read or digest error counts as a mismatch.
            return false;
        }
    }

    /**
     * MD5 hex of a text, e.g. to name a download after its URL.
     */
    static String compute(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception ex) {
            // Null when hashing fails, including when text is null.
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two digits, so 16 bytes give 32 characters. Negative bytes
            // print unsigned, so -1 becomes "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
