/*
 * Lets the user request a new appointment with a date chosen from a calendar that greys out
 * non-working days and free-text comments. Name, surname and phone are also asked for, but only
 * when no user with a token is stored. Opening the calendar first fetches the current month's
 * non-working days from ServicesManager and builds the picker only once that answer arrives.
 * Paging forward fetches the next month's days and reloads the open picker. Send validates the
 * form, builds a Service and passes it to ServicesManager.addService, and addServiceCallback
 * reports success or error.
 */
package gr.brivetia.injectionservice.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.DatePicker;
import com.applandeo.materialcalendarview.builders.DatePickerBuilder;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.managers.ServicesManager;
import gr.brivetia.injectionservice.models.HolidaysResponse;
import gr.brivetia.injectionservice.models.Service;
import gr.brivetia.injectionservice.models.User;
import gr.brivetia.injectionservice.utils.DBUtils;
import gr.brivetia.injectionservice.utils.Dialogs;
import gr.brivetia.injectionservice.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewRendezvousActivity extends AppCompatActivity {

    private ImageButton newRendBack;
    private ImageButton newRendCalendar;
    private EditText newRendDate;
    private EditText newRendComments;
    /**
     * Assigned only inside the first holidays callback of init_calendar; the forward paging
     * listener reloads it.
     */
    private DatePicker datePicker;
    private Button newRendSend;
    private final Utils utils = new Utils();
    private EditText newRendName;
    private EditText newRendSurname;
    private EditText newRendPhone;
    private TextView newRendTextName;
    private TextView newRendTextSurname;
    private TextView newRendTextPhone;
    SweetAlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_rendezvous);

        setUpView();
        setUpListeners();
    }

    private void setUpView(){
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));

        this.newRendBack = findViewById(R.id.imageButtonNewRendBack);
        this.newRendCalendar = findViewById(R.id.imageButtonNewRendCalendar);
        this.newRendDate = findViewById(R.id.editTextNewRendDate);
        this.newRendComments = findViewById(R.id.editTextNewRendComments);
        this.newRendSend = findViewById(R.id.buttonNewRendSend);
        this.newRendName = findViewById(R.id.editTextNewRendName);
        this.newRendSurname = findViewById(R.id.editTextNewRendSurname);
        this.newRendPhone = findViewById(R.id.editTextNewRendPhone);
        this.newRendTextName = findViewById(R.id.textViewNewRendName);
        this.newRendTextSurname = findViewById(R.id.textViewNewRendSurname);
        this.newRendTextPhone = findViewById(R.id.textViewNewRendPhone);

        // Logged-in users send only the date and comments; their identity comes from the stored
        // User in the send handler.
        if(userLoggedIn()){
            this.newRendName.setVisibility(View.GONE);
            this.newRendSurname.setVisibility(View.GONE);
            this.newRendPhone.setVisibility(View.GONE);
            this.newRendTextName.setVisibility(View.GONE);
            this.newRendTextSurname.setVisibility(View.GONE);
            this.newRendTextPhone.setVisibility(View.GONE);
        } else {
            this.newRendName.setVisibility(View.VISIBLE);
            this.newRendSurname.setVisibility(View.VISIBLE);
            this.newRendPhone.setVisibility(View.VISIBLE);
            this.newRendTextName.setVisibility(View.VISIBLE);
            this.newRendTextSurname.setVisibility(View.VISIBLE);
            this.newRendTextPhone.setVisibility(View.VISIBLE);
        }
    }

    private void setUpListeners(){
        this.newRendBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        // A focus gain, a tap on the field and the calendar button all call init_calendar. Each
        // call starts a new holidays request and builds a new picker.
        this.newRendDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    init_calendar();
                }
            }
        });

        this.newRendDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init_calendar();
            }
        });

        this.newRendCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init_calendar();
            }
        });

        this.newRendSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInputValid marks each bad field itself, so nothing else needs to happen when
                // it fails.
                if(isInputValid()){
                    DBUtils dbUtils = new DBUtils();
                    User u = dbUtils.getUser();
                    // With no stored user, an empty User is created so getId() can still be
                    // called; its id is whatever a new User holds.
                    if(u == null){
                        u = new User();
                    }

                    ServicesManager servicesManager = new ServicesManager();
                    // The name, surname and phone fields are read even when hidden, so for a
                    // logged-in user they are sent with whatever text they hold. The date is sent
                    // as the text in the field, in the format the picker wrote.
                    Service s = new Service("", u.getId(),
                            newRendName.getText().toString(),
                            newRendSurname.getText().toString(),
                            newRendPhone.getText().toString(),
                            newRendComments.getText().toString(),
                            newRendDate.getText().toString(), "", "");

                    servicesManager.addService(NewRendezvousActivity.this, s);
                }
            }
        });
    }

    private boolean isInputValid(){
        // Every check runs instead of stopping at the first failure, so all bad fields show their
        // error at once.
        boolean ok = true;

        // The personal fields are required only when no token is stored, which matches when they
        // are visible.
        if(!userLoggedIn()){
            if(this.newRendName.getText().toString().isEmpty()){
                this.newRendName.setError("Το πεδίο είναι υποχρεωτικό");
                ok = false;
            }

            if(this.newRendSurname.getText().toString().isEmpty()){
                this.newRendSurname.setError("Το πεδίο είναι υποχρεωτικό");
                ok = false;
            }

            if(this.newRendPhone.getText().toString().isEmpty()){
                this.newRendPhone.setError("Το πεδίο είναι υποχρεωτικό");
                ok = false;
            }

            // This counts characters, not digits: "12345 6789" is 10 characters and passes, while
            // "123456789" is 9 and fails. An empty phone fails here too, and this second setError
            // replaces the required-field message.
            if(newRendPhone.getText().toString().length() != 10){
                newRendPhone.setError("Ο αριθμός τηλεφώνου δεν είναι έγκυρος");
                ok = false;
            }
        }

        // The date and the comments are required for everyone.
        if(this.newRendDate.getText().toString().isEmpty()){
            this.newRendDate.setError("Το πεδίο είναι υποχρεωτικό");
            ok = false;
        }

        if(this.newRendComments.getText().toString().isEmpty()){
            this.newRendComments.setError("Το πεδίο είναι υποχρεωτικό");
            ok = false;
        }


        return ok;
    }

    //Used to create and show Rendezvous Datepicker Dialog
    private void showDatePicker(ArrayList<String> disabledDays){

        // Called only from getHolidaysFromMonthCallback; it opens a dialog picker rather than the
        // calendar built by init_calendar.
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based and nothing is zero-padded, so day 5 of month
                        // index 0 gives "5/1/" followed by the year. init_calendar writes
                        // dd/MM/yyyy instead.
                        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                        newRendDate.setText(date);
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        //Adding minimum date of rendezvous
        dpd.setMinDate(calendar);

        // Each string becomes one disabled day; convertStringDatesToCalendarObjects decides what
        // an unparseable entry becomes.
        dpd.setDisabledDays(convertStringDatesToCalendarObjects(disabledDays));

        dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    private void init_calendar(){

        // A single-day picker. The chosen day is written as dd/MM/yyyy, so the 7th of the third
        // month becomes "07/03/" plus the year.
        DatePickerBuilder dpb = new DatePickerBuilder(this, list -> {

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String dateString = dateFormat.format(list.get(0).getTime());
            this.newRendDate.setText(dateString);
        }).setPickerType( CalendarView.ONE_DAY_PICKER);

        // Load the non-working days of each newly shown month
        dpb.setForwardPageChangeListener(calendar -> {

                // Works on a copy, so the request uses the month just paged to without touching
                // the Calendar that the picker passed in.
                Calendar c = (Calendar) calendar.clone();

                ServicesManager serviceManager = new ServicesManager();
                // Calendar.MONTH is zero-based, hence the + 1. The request string is not
                // zero-padded, so month index 2 gives the year followed by "/3/01".
                serviceManager.getHolidaysFromMonth(NewRendezvousActivity.this, c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/01", (resp, status) -> {
                    if(status == 200){
                        HolidaysResponse rr = (HolidaysResponse) resp;
                        // A 200 answer with no list leaves the table as it was; only answers other
                        // than 200 show the connection error.
                        if(rr.getNo_working_days() != null){

                            ArrayList<String> holidays = new ArrayList<>(rr.getNo_working_days());

                            int size = holidays.size();
                            // Any exception while the table is rebuilt is printed, and the picker
                            // keeps showing what it had.
                            try {
                                if(size > 0){
                                    String[] holidaysStringArray = new String[size];

                                    for (int i=0; i<size; i++) {
                                        holidaysStringArray[i] = holidays.get(i);
                                    }

                                    List<Calendar> dates = new ArrayList<>();

                                    for (String holiday : holidaysStringArray) {
                                        // Entries are expected as dd-MM-yyyy. One that fails to
                                        // parse is logged and skipped, so the rest are still
                                        // disabled.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.GERMAN);

                                        Date newDate = null;
                                        try {
                                            newDate = simpleDateFormat.parse(holiday);

                                            Calendar calendar1 = Calendar.getInstance();

                                            calendar1.setTime(newDate);

                                            dates.add(calendar1);

                                        } catch (ParseException e) {
                                            Log.e("error", "");
                                        }
                                    }

                                    // datePicker is assigned before show() in the first request's
                                    // callback, and pages can only change once the picker is
                                    // shown, so the field is already set here.
                                    this.datePicker.reloadTable(dates);
                                } else {
                                    // A month with no non-working days has none to disable
                                    this.datePicker.reloadTable(new ArrayList<>());
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Dialogs.genericConnectionErrorDialog(NewRendezvousActivity.this);
                    }
                });
        });

        // Create minimum date
        Calendar minDate = Calendar.getInstance();

        // Create maximum date - 2 years later
        Calendar maxDate = Calendar.getInstance();

        // Set minimum and maximum date to picker object
        dpb.setDate(minDate);
        // The same minDate instance serves as both the opening date and the lower bound, so days
        // before today cannot be chosen.
        dpb.setMinimumDate(minDate);
        // maxDate is a separate Calendar, so adding to it leaves minDate alone; the upper bound is
        // two years from now.
        maxDate.add(Calendar.YEAR, 2);
        dpb.setMaximumDate(maxDate);

        dpb.setHeaderColor(getResources().getColor(R.color.primaryGreen));
        dpb.setSelectionColor(R.color.primaryGreen);

        ServicesManager serviceManager = new ServicesManager();
        // The picker is built and shown only inside this callback. Nothing opens until the current
        // month's non-working days arrive, and nothing opens when a 200 answer has no list.
        serviceManager.getHolidaysFromMonth(NewRendezvousActivity.this, minDate.get(Calendar.YEAR) + "/" + (minDate.get(Calendar.MONTH) + 1) + "/01", (resp, status) -> {
            if(status == 200){
                HolidaysResponse rr = (HolidaysResponse) resp;
                if(rr.getNo_working_days() != null){

                    ArrayList<String> holidays = new ArrayList<>(rr.getNo_working_days());

                    String hollLog = new Gson().toJson(holidays);
                    Log.e("heee", hollLog);

                    int size = holidays.size();

                    if(size > 0){
                        String[] holidaysStringArray = new String[size];

                        for (int i=0; i<size; i++) {
                            holidaysStringArray[i] = holidays.get(i);
                        }

                        List<Calendar> dates = new ArrayList<>();
                        for (String holiday : holidaysStringArray) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.GERMAN);

                            Date newDate = null;
                            try {
                                newDate = simpleDateFormat.parse(holiday);

                                Calendar cal = Calendar.getInstance();

                                cal.setTime(newDate);

                                dates.add(cal);

                            } catch (ParseException e) {
                                Log.e("error", "");
                            }
                        }

                        // Disabled days are set only when at least one entry parsed.
                        if(dates.size() != 0){
                            dpb.setDisabledDays(dates);
                        }
                    }

                    // Initialize datePicker object
                    datePicker = dpb.build();

                    datePicker.show();
                }
            } else {
                Dialogs.genericConnectionErrorDialog(NewRendezvousActivity.this);
            }
        });
    }

    private Calendar[] convertStringDatesToCalendarObjects(ArrayList<String> strings){
        // The array has the same length as the input. An entry that fails to parse has its stack
        // trace printed and keeps the Calendar's initial value, the current moment, instead of
        // being dropped.
        Calendar[] cal = new Calendar[strings.size()];

        for(int i=0; i<strings.size(); i++){
            Calendar calendar = Calendar.getInstance();
            Date date;
            // Uses the default locale, unlike the Locale.GERMAN parsers in init_calendar.
            SimpleDateFormat sm = new SimpleDateFormat("dd-MM-yyyy");

            try {
                date = sm.parse(strings.get(i));
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            cal[i] = (Calendar) calendar.clone();
        }


        return cal;
    }

    public void addServiceCallback(Service s){
        // A null Service shows the connection error and keeps the form open for another try.
        if(s == null){
            Dialogs.genericConnectionErrorDialog(NewRendezvousActivity.this);
        } else {
            Dialogs.addServiceSuccessDialog(NewRendezvousActivity.this, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // The screen closes only after the user confirms the success dialog.
                    finish();
                }
            });
        }
    }

    public void getHolidaysFromMonthCallback(HolidaysResponse s){
        loadingDialog.dismiss();

        // A null response opens nothing. Otherwise the dialog picker opens with that response's
        // non-working days disabled.
        if(s != null){
            ArrayList<String> holidays = new ArrayList<>(s.getNo_working_days());
            showDatePicker(holidays);
        }
    }

    private boolean userLoggedIn(){
        DBUtils dbUtils = new DBUtils();
        User u = dbUtils.getUser();
        // Logged in means a stored user with a non-null, non-empty token. A stored user without a
        // token counts as logged out and must fill in name, surname and phone.
        if(u != null && u.getToken() != null && !u.getToken().isEmpty()){
            return true;
        } else {
            return false;
        }
    }
}
