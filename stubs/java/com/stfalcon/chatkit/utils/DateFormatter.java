// Stand-in for chatkit's DateFormatter (com.stfalcon.chatkit): formats a message date with a
// template; TIME gives "HH:mm". A null date gives "".
package com.stfalcon.chatkit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    public enum Template {
        /**
         * Only TIME exists here; chatkit has more templates.
         */
        TIME("HH:mm");

        private final String pattern;

        Template(String pattern) {
            this.pattern = pattern;
        }
    }

    private DateFormatter() {
    }

    public static String format(Date date, Template template) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(template.pattern, Locale.getDefault()).format(date);
    }
}
