package com.solronix.open.sales.constant;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constant {

    /**
     * Shared formats; SimpleDateFormat is not thread-safe, so use them on one thread at a time.
     */
    public static class Format {
        public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        public static final SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        /**
         * Two decimals, e.g. 19.9 → "19.90".
         */
        public static final DecimalFormat moneyFormat = new DecimalFormat("0.00");
    }
}
