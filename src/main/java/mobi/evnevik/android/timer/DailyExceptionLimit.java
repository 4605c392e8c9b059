/*
 * Counts calls per calendar day in the default shared preferences and reports when the day's count
 * has gone past COUNT_LIMIT. Each call builds a date string for today, or for yesterday when the
 * current day is earlier than the day of the last time held by SettingsHolder. It compares that
 * string with the stored one to either resume or restart the tally, then stores the incremented
 * count unless the limit is already passed.
 */
package mobi.evnevik.android.timer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mobi.evnevik.android.fw3.SettingsHolder;

public final class DailyExceptionLimit {
    
    private static int COUNT_LIMIT = 40;
    
    private static final String DATE_FORMAT = "yyyy-MM-dd"; // 2011-01-31

    private static final String KEY_DT = "ana_exc_dt";
    private static final String KEY_COUNT = "ana_exc_cou";

    /**
     * 当过第0点时，异常限制计算要重新开始
     * 
     * @return true when today's count is already above the limit
     */
    public static synchronized boolean isExceptionLimitReached(Context context) {

        final long now = System.currentTimeMillis();

        final long lastTime = SettingsHolder.getInstance().getLastTime();

        long computeTime = now;

        long today = startOfDay(now);

        long lastDay = startOfDay(lastTime);

        // Only a clock set back to a day before lastTime's files the count under yesterday's date.
        if (today < lastDay) {
            computeTime = now - 24 * 60 * 60 * 1000;
        }

        String dateText = new SimpleDateFormat(DATE_FORMAT).format(new Date(
                computeTime));

        boolean limitReached = false;
        // count starts at 0, so a stored date other than dateText skips the read below, and the
        // first call of a new day writes 1 under the new date.
        long count = 0;

        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);

        // 日期和当天的同，则检查计数
        if (sp.getString(KEY_DT, "").equals(dateText)) {
            count = sp.getInt(KEY_COUNT, 0);
            // Strictly greater: with the limit at 40, calls 1 to 41 of a day store counts 1 to 41
            // and return false, and call 42 finds 41 stored and returns true.
            if (count > COUNT_LIMIT) {
                limitReached = true;
            }
        }

        // Once the limit is reached nothing is written, so the stored count stays at 41 for the
        // rest of that date.
        if (!limitReached) {

            SharedPreferences.Editor edt = sp.edit();
            edt.putString(KEY_DT, dateText);
            count++;
            edt.putInt(KEY_COUNT, (int) count);

            edt.commit();
        }


        return limitReached;
    }

    // Midnight of the given time's day
    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

}
