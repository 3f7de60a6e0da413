// Stand-in for the fastaccess datetimepicker library (not served by any registry): only the members this app calls.
package com.fastaccess.datetimepicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;

import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import java.util.Calendar;

/**
 * A DatePicker with OK / Cancel. OK hands the picked day (local midnight, in millis) to the parent
 * fragment, else the target fragment, else the activity, whichever implements DatePickerCallback.
 */
public class DatePickerFragmentDialog extends DialogFragment {

    public static DatePickerFragmentDialog newInstance() {
        return newInstance(DateTimeBuilder.get());
    }

    public static DatePickerFragmentDialog newInstance(DateTimeBuilder builder) {
        DatePickerFragmentDialog f = new DatePickerFragmentDialog();
        Bundle args = new Bundle();
        args.putLong("selected", builder.selectedDate);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(getActivity());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getArguments().getLong("selected"));
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar day = Calendar.getInstance();
                        day.clear();
                        day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        DatePickerCallback cb = callback();
                        if (cb != null) cb.onDateSet(day.getTimeInMillis());
                    }
                })
                .setNegativeButton("İptal", null)
                .create();
    }

    private DatePickerCallback callback() {
        if (getParentFragment() instanceof DatePickerCallback) return (DatePickerCallback) getParentFragment();
        if (getTargetFragment() instanceof DatePickerCallback) return (DatePickerCallback) getTargetFragment();
        return getActivity() instanceof DatePickerCallback ? (DatePickerCallback) getActivity() : null;
    }
}
