package app.billing.mecard;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed MECARD. Missing values stay "" and phone stays an empty list, because the fields are
 * joined into visible text.
 */
public class Contact {
    public String name = "";
    public String nickName = "";
    public String pronunciation = "";
    public List<String> phone = new ArrayList<>();
    public String email = "";
    public String note = "";
    public String address = "";

    @Override
    public String toString() {
        return "Contact{name=" + name + ", nickName=" + nickName + ", pronunciation=" + pronunciation + ", phone=" + phone
                + ", email=" + email + ", note=" + note + ", address=" + address + "}";
    }
}
