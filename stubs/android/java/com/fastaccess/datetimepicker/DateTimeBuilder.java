// Stand-in for the fastaccess datetimepicker library (not served by any registry): only the members this app calls.
package com.fastaccess.datetimepicker;

public class DateTimeBuilder {

    long selectedDate = System.currentTimeMillis();

    public static DateTimeBuilder get() {
        return new DateTimeBuilder();
    }

    public DateTimeBuilder withSelectedDate(long millis) {
        selectedDate = millis;
        return this;
    }
}
