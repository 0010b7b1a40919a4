/*
 * Constants for memory sizes: a unit enum and int byte multipliers, each 1024 times the one
 * before, so GB is 2^30 and still fits in an int.
 */
package unnamed;

import android.util.Log;

/**
 * 常量工具类
 */
public class ConstUtils {

    private static final String TAG = "ConstUtils";

    /**
     * Private, so code outside this class cannot create an instance; reaching it only logs a
     * warning.
     */
    private ConstUtils() {
        Log.w(TAG, "u can't instantiate me...");
    }

    /**
     * 内存单位
     */
    public enum MemoryUnit {
        BYTE,
        KB,
        MB,
        GB,
        INVALID,
    }

    /**Byte与Byte的倍数*/
    public static final int BYTE = 1;
    /**KB与Byte的倍数*/
    public static final int KB   = 1024;
    /**MB与Byte的倍数*/
    public static final int MB   = 1048576;
    /**GB与Byte的倍数*/
    public static final int GB   = 1073741824;
}
