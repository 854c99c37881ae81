package app.billing.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain shared list of observers. Nothing notifies them.
 */
public class ObserverRegistry {
    public List<Object> observers = new ArrayList<>();

    public static class SingletonHolder {
        public static ObserverRegistry instance = new ObserverRegistry();
    }
}
