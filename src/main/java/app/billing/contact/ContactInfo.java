package app.billing.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed vCard. Missing Strings stay null; phones and emails are never null, though they may be
 * empty.
 */
public class ContactInfo {
    public String name;
    public String organization;
    public String title;
    public String address;
    public String note;
    public List<String> phones = new ArrayList<>();
    public List<String> emails = new ArrayList<>();

    @Override
    public String toString() {
        return "ContactInfo{name=" + name + ", organization=" + organization + ", title=" + title + ", address=" + address
                + ", note=" + note + ", phones=" + phones + ", emails=" + emails + "}";
    }
}
