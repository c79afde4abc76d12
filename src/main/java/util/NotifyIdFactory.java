package util;

/**
 * Ids of local notifications: the shared prefix that a scenario's number follows.
 */
public class NotifyIdFactory {
    private static final NotifyIdFactory instance = new NotifyIdFactory();

    public static NotifyIdFactory getInstance() {
        return instance;
    }

    public String getPrefix() {
        return "ln_scenario_";
    }
}
