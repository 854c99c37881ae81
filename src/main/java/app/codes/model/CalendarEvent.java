package app.codes.model;

/**
 * The values ContentDetector.parseCalendarEvent reads from a VEVENT. Fields whose line is absent
 * stay null.
 */
public class CalendarEvent {
    public String summary;
    public String start;
    public String end;
    public String location;
    public String description;
}
