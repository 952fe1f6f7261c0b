package gr.brivetia.injectionservice.models;

/**
 * Request body for a month's non-working days. month is "yyyy/M/01".
 */
public class DateBody {
    private String month;

    public DateBody(String month) {
        this.month = month;
    }
}
