/*
 * Returns a new date format on each call: a fixed year-month-day pattern for Polish, otherwise the
 * locale's short date style.
 */
package caltaren.zabus.view.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatFactory {
   public static final String DATE_FORMAT_STRING = "yyyy-MM-dd";

   public static DateFormat getDateFormat(Locale locale) {
       final Locale pl = new Locale("pl");

       // Locale.equals also compares country, so a locale such as pl_PL falls to the short-style
       // branch.
       if (pl.equals(locale)) {
           return new SimpleDateFormat(DATE_FORMAT_STRING, locale);
       } else {
           return DateFormat.getDateInstance(DateFormat.SHORT, locale);
       }
   }
}
