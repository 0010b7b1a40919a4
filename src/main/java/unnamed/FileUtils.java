/*
 * Answers file questions: whether a path names an existing regular file, a file's MD5 as lowercase
 * hex, its name and extension, and renaming, deleting and shrinking images. Blank paths become a
 * null File, which fileExists and digestFile turn into false or null instead of an exception. The
 * MD5 is computed by streaming the file through a DigestInputStream and hex-encoding the digest.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static boolean isExistingPath(String path) {
        File f = toFile(path);
        return isRegularFile(f);
    }

    public static boolean isRegularFile(File f) {
        return fileExists(f) && f.isFile();
    }

    private static boolean fileExists(File f) {
        return (f != null) && f.exists();
    }

    private static File toFile(String path) {
        File f = null;
        if (!isBlank(path)) {
            f = new File(path);
        }
        return f;
    }

    private static boolean isBlank(String s) {
        return (s == null) || s.trim().length() == 0;
    }


    /**
     * Returns null, not "", when the path is blank or the file can't be read; getFileMD5ToString
     * is the variant that maps that case to "".
     */
    public static String md5OfPath(String path) {
        File f = null;
        if (!isBlank(path)) {
            f = new File(path);
        }
        return md5OfFile(f);
    }

    /**
     * The lowercase hex MD5 of the file, or "" when it cannot be read.
     */
    public static String getFileMD5ToString(File f) {
        String md5 = md5OfFile(f);
        return md5 == null ? "" : md5;
    }

    /**
     * Renames the file within its folder; false when it is missing or the rename fails.
     */
    public static boolean rename(File f, String newName) {
        return fileExists(f) && !isBlank(newName) && f.renameTo(new File(f.getParentFile(), newName));
    }

    /**
     * Deletes the file; true when it is gone afterwards.
     */
    public static boolean delete(File f) {
        return f == null || !f.exists() || f.delete();
    }

    private static String md5OfFile(File f) {
        return toHex(digestFile(f));
    }

    /**
     * Returns null for a null file or for any read or algorithm failure, and toHex passes that
     * null on unchanged.
     */
    private static byte[] digestFile(File f) {
        if (f == null) {
            return null;
        }

        DigestInputStream dis = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(f);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            dis = new DigestInputStream(fis, md5);
            byte[] buffer = new byte[256*1024];
            // The stream updates the digest as a side effect of each read, so the loop body has
            // nothing to do; read returns -1 at end of file, which ends the loop.
            while ((dis.read(buffer)) > 0) {
                ; /*do nothing*/
            }
            md5 = dis.getMessageDigest();
            return md5.digest();
        }
        catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        finally {
            // Runs on success and on failure alike; closing dis also closes fis, and closing fis a
            // second time has no further effect.
            FileUtils.closeQuietly(dis, fis);
        }

        return null;
    }

    private static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable c : closeables) {
            if (c == null) {
                continue;
            }
            try {
                c.close();
            }
            catch (IOException e) {
            }
        }
    }

    private static String toHex(byte[] digest) {
        if (digest == null) {
            return null;
        }
        int len = digest.length;
        if (len <= 0) {
            return null;
        }
        // Two hex characters per byte, so a 16-byte MD5 digest yields 32 characters.
        char[] buf = new char[len << 1];
        int i = 0;
        for (int j = 0; j < len; j++) {
            // The & 0x0F mask drops the sign bits a negative byte carries after promotion to int:
            // byte 0xAB (-85) becomes 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and masking leaves 0xA,
            // so this byte prints as "ab".
            buf[i++] = HEX_DIGITS[(digest[j] >>> 4) & 0x0F];
            buf[i++] = HEX_DIGITS[digest[j] & 0x0F];
        }
        return new String(buf);
    }

    /**
     * File name without directory and extension ("a/b/c.jpg" gives "c").
     */
    public static String getFileNameNoExtension(String path) {
        if (path == null) {
            return "";
        }
        // Only the last path segment is inspected, and the last dot wins: "a/b/c.tar.gz" gives
        // "c.tar", while ".bashrc" gives "".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Extension without the dot ("c.jpg" gives "jpg"); "" when there is none.
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Scales the image down so that its longer side is at most maxSide and writes it as JPEG next to
     * the original ("x.jpg" gives "x_compressed.jpg"); the original path when it can't be read.
     */
    public static String compressImage(String path, int maxSide) {
        android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated before the
        // sample size is known.
        opts.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, opts);
        int longer = Math.max(opts.outWidth, opts.outHeight);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // Doubles the sample size until the scaled longer side fits: longer 4000 and maxSide 1000
        // go 1, 2, 4, stopping at 4 because 4000 / 4 = 1000 is not above the limit.
        while (longer / opts.inSampleSize > maxSide) {
            opts.inSampleSize *= 2;
        }
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            // A null bitmap means the file couldn't be decoded, so the caller gets the original
            // path back.
            return path;
        }
        File out = new File(new File(path).getParent(), getFileNameNoExtension(path) + "_compressed.jpg");
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(out)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return path;
        }
        return out.getPath();
    }
}
