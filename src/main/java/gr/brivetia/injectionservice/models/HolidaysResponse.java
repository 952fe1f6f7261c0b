package gr.brivetia.injectionservice.models;

import java.util.List;

/**
 * A month's non-working days, each as dd-MM-yyyy.
 */
public class HolidaysResponse {
    private List<String> no_working_days;

    public List<String> getNo_working_days() { return no_working_days; }
}
