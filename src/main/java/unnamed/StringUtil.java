/*
 * Turns any string into a usable file name by replacing characters that are not allowed.
 */
package unnamed;

/**
 * 字符串工具。
 */
public class StringUtil {

    /**
     * 把路径或地址变成一个文件名：文件名里不能用的字符换成下划线。
     */
    public static String toFileName(String path) {
        if (path == null) {
            return "";
        }
        // Only ASCII letters, digits, dot, underscore and hyphen are kept, so "a/b c.png" becomes
        // "a_b_c.png".
        return path.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
