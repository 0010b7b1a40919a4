/*
 * Shared date constants read directly by TimeUtils: millisecond spans per unit, day-label
 * prefixes, a template filled with year, month and day strings, and ready-built SimpleDateFormat
 * instances.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间日期转换工具类
 */
public class DateFormats {

    public static final String DATE_TEMPLATE = "%s年%s月%s日";
    public static final int ONE = 1;
    public static final int MILLIS_PER_SECOND = 1000;
    public static final int MILLIS_PER_MINUTE = 60 * 1000;
    public static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    /**
     * A day here is a fixed 24 × 3,600,000 = 86,400,000 ms, with no calendar or zone involved.
     */
    public static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    /**
     * Each prefix ends in a space so a formatted time can be appended directly, e.g. 今天 followed
     * by 14:05.
     */
    static final String TODAY_PREFIX = "今天 ";
    static final String YESTERDAY_PREFIX = "昨天 ";
    static final String DAY_BEFORE_PREFIX = "前天 ";

    /**
     * Each formatter is one shared instance, and its locale is read once, when the class loads.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    /**
     * "a" gives the locale's am/pm marker, paired with the 12-hour hh field.
     */
    public static final SimpleDateFormat amPmTimeFormat = new SimpleDateFormat("a hh:mm", Locale.getDefault());
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final SimpleDateFormat weekTimeFormat = new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
    public static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    public static final SimpleDateFormat dottedDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

}
