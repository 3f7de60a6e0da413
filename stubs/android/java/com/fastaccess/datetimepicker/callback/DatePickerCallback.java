// Stand-in for the fastaccess datetimepicker library (not served by any registry): only the members this app calls.
package com.fastaccess.datetimepicker.callback;

public interface DatePickerCallback {
    void onDateSet(long date);
}
