package app.common.util;

import java.time.LocalDate;

public class DateUtil {
    /**
     * Today's date as yyyy-MM-dd.
     */
    public static String today() {
        // This uses the system default time zone, so the date turns at local midnight.
        return LocalDate.now().toString();
    }
}
