/*
 * Dialog fragment that lets the user pick a date no later than today and passes year, 1-based
 * month and day to its host, which must implement OnFragmentInteractionListener.
 */
package gr.brivetia.injectionservice.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
    private Context context;
    private OnFragmentInteractionListener mListener;

    public static DatePickerFragment newInstance() {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Today's date is both the starting selection and the upper limit, so future days can't be
        // picked.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        Date maxDate = c.getTime();
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, this, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
        return datePickerDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Attaching to a host that doesn't implement the listener fails at once with a
        // RuntimeException rather than when the first date is set.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        context = null;
        super.onDetach();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

        // DatePicker months start at 0: picking a day in March gives i1 = 2, so month becomes 3,
        // and any value above 12 wraps to 1.
        int month = i1 + 1;
        month = month > 12 ? 1 : month;

        mListener.onFragmentInteraction(i, month, i2);
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int year, int month, int day);
    }
}
