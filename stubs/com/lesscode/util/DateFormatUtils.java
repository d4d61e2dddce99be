// Stand-in for the lesscode util library (com.lesscode.util), not served by any registry:
// formats a Date with a SimpleDateFormat pattern.
package com.lesscode.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static String format2(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
