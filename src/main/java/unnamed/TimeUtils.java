/*
 * Converts between epoch millis, Date objects and strings, and builds readable labels for times.
 * Most helpers run through a chain that ends in SimpleDateFormat.format or parse, using either the
 * shared formatters in DateFormats or, when given a pattern, a new formatter per call. The smart
 * formatters try today, yesterday, the day before or the current week in order and otherwise fall
 * back to a plain date. The day checks find today's local midnight by formatting now as yyyy-MM-dd
 * and parsing it back. Parse failures become -1 instead of exceptions.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间戳转换类
 */
public class TimeUtils {

    private static final String TAG = "TimeUtils";
    public static final String SHORT_PATTERN = "MM/dd HH:mm";

    public static Date now() {
        return new Date();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String nowString() {
        return formatDefault(new Date());
    }

    public static String formatNow(String pattern) {
        return formatWithPattern(now(), pattern);
    }

    public static String formatNow(SimpleDateFormat format){
        return format2(now(), format);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * Expects the yyyy-MM-dd HH:mm:ss layout in the default locale.
     */
    public static long parseMillis(String date) {
        return parseMillis(date, DateFormats.dateTimeFormat);
    }

    /**
     * DateFormat.parse(String) may match only a leading part of the text, so trailing characters
     * are ignored; a ParseException leaves millis at -1.
     */
    public static long parseMillis(String date, SimpleDateFormat format) {
        long millis = -1;
        try {
            millis = format.parse(date).getTime();
        } catch (ParseException e) {
            // 解析失败返回 -1
        }
        return millis;
    }

    /**
     * A new formatter per call, built from the pattern in the default locale, so the shared
     * formatters are not touched.
     */
    public static long parseMillisWithPattern(String date, String pattern)
    {
        return parseMillis(date, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    private static Date toDate(long millis) {
        return new Date(millis);
    }

    /**
     * A failed parse becomes new Date(-1), one millisecond before the epoch, not null.
     */
    public static Date parseDate(String dateString) {
        return parseDate(dateString, DateFormats.dateTimeFormat);
    }

    private static Date parseDate(String dateString, SimpleDateFormat format) {
        return toDate(parseMillis(dateString, format));
    }

    public static Date parseDateWithPattern(String dateString, String pattern) {
        return parseDate(dateString, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    private static String formatDefault(Date date) {
        return format2(date, DateFormats.dateTimeFormat);
    }

    private static String format2(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    private static String formatWithPattern(Date date, String pattern) {
        return format2(date, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    public static String formatDateTime(long timeInMillis) {
        return formatTime(timeInMillis, DateFormats.dateTimeFormat);
    }

    public static String formatTime(long timeInMillis, DateFormat format) {
        return format.format(new Date(timeInMillis));
    }

    public static String formatTimeWithPattern(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeInMillis));
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar months count from 0, so +1 gives 1 for January through 12 for December.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * Compares the yyyy-MM-dd strings of now and of the target, so any two instants on the same
     * local calendar date match.
     */
    public static boolean isToday(long millis) {
        String current = DateFormats.dateFormat.format(new Date());
        String target = DateFormats.dateFormat.format(toDate(millis));
        return target.equals(current);
    }

    /**
     * The value held in yesterday is today's local midnight M; the check is the open interval from
     * M − 86,400,000 to M, with both ends left out.
     */
    private static boolean isYesterday(long millis) {
        boolean isYesterday = false;
        try {
            Date yesterday = DateFormats.dateFormat.parse(DateFormats.dateFormat.format(new Date()));
            isYesterday = millis < yesterday.getTime() && millis > yesterday.getTime() - DateFormats.MILLIS_PER_DAY;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isYesterday;
    }

    /**
     * @return 如果是 前天 返回"true" ，否则返回 "false"
     */
    private static boolean isDayBeforeYesterday(long millis) {
        boolean isDayBeforeYesterday = false;
        try {
            Date todayBeforeYesterday = DateFormats.dateFormat.parse(DateFormats.dateFormat.format(new Date()));
            // Open interval from M − 2 days to M − 1 day, where M is today's local midnight.
            isDayBeforeYesterday = millis < todayBeforeYesterday.getTime() - DateFormats.MILLIS_PER_DAY && millis > todayBeforeYesterday.getTime() - 2 * DateFormats.MILLIS_PER_DAY;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isDayBeforeYesterday;
    }

    public static boolean isTomorrow(long date) {
        boolean isTomorrow = false;
        try {
            Date tomorrow = DateFormats.dateFormat.parse(DateFormats.dateFormat.format(new Date()));
            // Half-open interval from M + 1 day up to M + 2 days; e.g. with M at 0, 86,400,000
            // counts and 172,800,000 does not.
            isTomorrow = date >= tomorrow.getTime() + DateFormats.MILLIS_PER_DAY && date < tomorrow.getTime() + 2 * DateFormats.MILLIS_PER_DAY;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isTomorrow;
    }

    /**
     * True when the target is at least two local days back and still in the current week, which
     * starts on Monday; e.g. on Thursday (4), Monday is 3 days back and 4 − 3 = 1 passes, while
     * Sunday, 4 days back, gives 0 and fails. Future targets give a negative difference and fail.
     */
    private static boolean isWithinRecentWeek(long timeInMillis) {
        // Day numbers come from integer division of epoch millis shifted by the local zone offset,
        // so these day boundaries fall at local midnight.
        long now = System.currentTimeMillis();
        // getOffset(instant) includes any daylight-saving shift at that instant, so now and the
        // target each use their own offset.
        long currentDays = (now + TimeZone.getDefault().getOffset(now)) / DateFormats.MILLIS_PER_DAY;
        long targetDays = (timeInMillis + TimeZone.getDefault().getOffset(timeInMillis)) / DateFormats.MILLIS_PER_DAY;
        //日期差
        long totalDays = currentDays - targetDays;

        Calendar calendar = Calendar.getInstance();
        //今天是本周第几天，周一为 1，周日为 7
        int currentWeekToday = (calendar.get(Calendar.DAY_OF_WEEK) + 6) % 7;
        // Calendar gives Sunday as 1, so (1 + 6) % 7 is 0 and is mapped to 7; Monday, 2, gives 8 %
        // 7 = 1.
        currentWeekToday = currentWeekToday == 0 ? 7 : currentWeekToday;

        //日期差大于 1 天且仍在本周内
        return totalDays > 1 && currentWeekToday - totalDays >= 1;
    }

    /**
     * 是否是闰年
     */
    public static boolean isLeapYear(int year){
        // Divisible by 4 but not by 100, or divisible by 400; e.g. 4 and 400 are leap years, 100
        // is not.
        if ((year % 4 == 0) && (year % 100 != 0)){
            return true;
        }
        if (year % 400 == 0){
            return true;
        }
        return false;
    }

    /**
     * 格式化为 今天/昨天 时间、本周内的星期时间，否则为日期
     */
    public static String formatSmart(long millis) {
        // The order matters: isWithinRecentWeek only sees times that are neither today nor
        // yesterday, and times on other days in the future fall through to yyyy-MM-dd.
        if (isToday(millis)) {
            // The long is boxed, and DateFormat.format(Object) reads a Number as epoch millis.
            return DateFormats.TODAY_PREFIX + DateFormats.timeFormat.format(millis);
        } else if (isYesterday(millis)) {
            return DateFormats.YESTERDAY_PREFIX + DateFormats.timeFormat.format(millis);
        } else if (isWithinRecentWeek(millis)) {
            return DateFormats.weekTimeFormat.format(millis);
        } else {
            return DateFormats.dateFormat.format(millis);
        }
    }

    /**
     * 格式化为 今天/昨天 时间、本周内的星期时间，否则为精确到分钟的日期时间
     */
    public static String formatSmartWithMinute(long millis) {
        if (isToday(millis)) {
            return DateFormats.TODAY_PREFIX + DateFormats.timeFormat.format(millis);
        } else if (isYesterday(millis)) {
            return DateFormats.YESTERDAY_PREFIX + DateFormats.timeFormat.format(millis);
        } else if (isWithinRecentWeek(millis)) {
            return DateFormats.weekTimeFormat.format(millis);
        } else {
            // Older or future times keep the minute here, as yyyy-MM-dd HH:mm, instead of the bare
            // date.
            return DateFormats.minuteFormat.format(millis);
        }
    }

    /**
     * 格式化为 今天/昨天/前天 时间，否则为日期
     */
    public static String formatSmartBeforeYesterday(long millis) {
        if (isToday(millis)) {
            return DateFormats.TODAY_PREFIX + DateFormats.timeFormat.format(millis);
        } else if (isYesterday(millis)) {
            return DateFormats.YESTERDAY_PREFIX + DateFormats.timeFormat.format(millis);
        } else if (isDayBeforeYesterday(millis)) {
            // Unlike the other smart formatters, the day before yesterday gets its own prefix, and
            // there is no weekday step.
            return DateFormats.DAY_BEFORE_PREFIX + DateFormats.timeFormat.format(millis);
        } else {
            return DateFormats.dateFormat.format(millis);
        }
    }

    /**
     * 格式化为 今天/昨天 时间，否则为日期
     */
    public static String formatSmartDate(long millis) {
        if (isToday(millis)) {
            return DateFormats.TODAY_PREFIX + DateFormats.timeFormat.format(millis);
        } else if (isYesterday(millis)) {
            return DateFormats.YESTERDAY_PREFIX + DateFormats.timeFormat.format(millis);
        } else {
            return DateFormats.dateFormat.format(millis);
        }
    }

    /**
     * 格式化为相对于当前时间的描述
     */
    public static String formatRelative(long target) {
        //计算现在时间与目标时间相差多少
        long interval = currentTimeMillis() - target;
        // A future target prints in the %tc form, a full date and time with weekday and zone,
        // instead of a relative phrase.
        if (interval < 0) {
            return String.format("%tc", target);
        }
        // Thresholds run from smallest up: under 1 s is 刚刚, under 60 s counts seconds, under 60
        // min counts minutes; e.g. 125,000 ms gives 125,000 / 60,000 = 2, so 2分钟前.
        if (interval < DateFormats.MILLIS_PER_SECOND) {
            return "刚刚";
        }
        if (interval < DateFormats.MILLIS_PER_MINUTE) {
            return String.format(Locale.getDefault(), "%d秒前", (interval / DateFormats.MILLIS_PER_SECOND));
        }
        if (interval < DateFormats.MILLIS_PER_HOUR) {
            return String.format(Locale.getDefault(), "%d分钟前", (interval / DateFormats.MILLIS_PER_MINUTE));
        }

        // Past an hour the label follows the calendar: since local midnight gives 今天HH:mm (%tR),
        // the 24 hours before that give 昨天HH:mm, and anything older gives yyyy-MM-dd (%tF).
        long start = startOfToday();
        if (target >= start) {
            return String.format("今天%tR", target);
        }
        if (target >= start - DateFormats.MILLIS_PER_DAY) {
            return String.format("昨天%tR", target);
        }
        return String.format("%tF", target);
    }

    /**
     * timeInMillis is an offset from today's local midnight; e.g. 9 × 3,600,000 formatted with
     * HH:mm gives 09:00.
     */
    public static String formatAtOffsetFromToday(long timeInMillis, String pattern) {
        long startOfToday = TimeUtils.startOfToday();
        return formatTimeWithPattern(startOfToday + timeInMillis, pattern);
    }

    /**
     * 格式化为 X年X月X日
     */
    public static final String formatChineseDate(long timeInMillis) {
        // Splits the yyyy-MM-dd output on '-' into year, month and day, which keep their leading
        // zeros, e.g. 05月.
        String formatYearData = formatTime(timeInMillis, DateFormats.dateFormat);
        String[] dateArray = formatYearData.split("-");
        return String.format(DateFormats.DATE_TEMPLATE, dateArray[0], dateArray[1], dateArray[2]);
    }

    /**
     * Calendar.getInstance() uses the default zone, so the result is local midnight today.
     */
    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * @return 今天 24点的时间戳
     */
    public static long endOfToday() {
        Calendar calendar = Calendar.getInstance();
        // The lenient Calendar accepts HOUR_OF_DAY 24 and rolls it over to 00:00 of the next day.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * unit: 1 秒, 2 分钟, 3 小时, 4 天, 其他返回 -1
     */
    private static long toUnit(long durationMillis, int unit) {
        long duration = -1;
        switch (unit) {
            case 1:
                duration = durationMillis / DateFormats.MILLIS_PER_SECOND;
                break;
            case 2:
                duration = durationMillis / DateFormats.MILLIS_PER_MINUTE;
                break;
            case 3:
                duration = durationMillis / DateFormats.MILLIS_PER_HOUR;
                break;
            case 4:
                duration = durationMillis / DateFormats.MILLIS_PER_DAY;
                break;
        }
        return duration;
    }

    /**
     * 计算时间段
     * @param durationMillis 毫秒
     * @param m 显示的单位个数
     */
    public static String formatDuration(final long durationMillis, int m) {
        // Returns null, not an empty string, for a non-positive duration or for m below 1.
        if (durationMillis <= 0 || m < 1) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        String[] units = new String[] { "天", "小时", "分钟", "秒", "毫秒" };
        int[] mills = new int[] {1 * DateFormats.MILLIS_PER_DAY, 1 * DateFormats.MILLIS_PER_HOUR,
                                 1 * DateFormats.MILLIS_PER_MINUTE, 1 * DateFormats.MILLIS_PER_SECOND, 1 };
        // max 5
        m = Math.min(m, units.length);
        long remindMills = durationMillis;
        // m counts unit slots scanned from days downward, not printed parts: a slot too small is
        // skipped but still uses one of the m. E.g. 3,661,000 ms with m = 2 skips 天 and gives 1小时,
        // m = 3 gives 1小时1分钟, and 500 ms with m = 4 gives an empty string.
        for (int i = 0; i < m; i++) {
            if (remindMills >= mills[i]) {
                long value = remindMills / mills[i];
                remindMills -= value * mills[i];
                sb.append(value).append(units[i]);
            }
        }
        return sb.toString();
    }

    /**   以时间为中点，前后浮动时间段中的时间范围
     * @param time 时间点
     * @param floatTime 浮动时间（小时为单位）
     */
    public static String formatRange(long time, long floatTime) {
        // floatTime is in hours and the multiplication is done in long; e.g. 2 gives a window from
        // time − 7,200,000 to time + 7,200,000 ms.
        floatTime *= DateFormats.MILLIS_PER_HOUR;
        return formatRangeDefault(time - floatTime, time + floatTime);
    }

    /**
     * The start is always 6 hours before time; only the end moves, by paddingTime hours.
     */
    public static String formatRangeHours(long time,long paddingTime) {
        long headFloatTime = 6 * DateFormats.MILLIS_PER_HOUR;
        paddingTime *= DateFormats.MILLIS_PER_HOUR;
        return formatRangeDefault(time - headFloatTime, time + paddingTime);
    }

    private static String formatRangeDefault(long start, long end) {
        return formatRangeWith(DateFormats.shortDateTimeFormat, start, end);
    }

    private static String formatRangeWith(DateFormat format, long start, long end) {
        // Both ends use the same DateFormat and are joined as start-end, e.g. MM/dd HH:mm-MM/dd
        // HH:mm.
        String formatEnd = formatTime(end, format);
        String formatStart = formatTime(start, format);
        return String.format(Locale.getDefault(), "%s-%s", formatStart, formatEnd);
    }

}
