package unnamed;

/**
 * The labels of list settings.
 */
public class Choices {
    /** "gps source": 0 automatic, 1 Bluetooth, 2 serial. */
    public static final String[] DEFAULT = {"Automatisch", "Bluetooth", "Seriell"};
    /** "gps source" on phones with a built-in receiver on the serial port. */
    public static final String[] ALT = {"Automatisch", "Bluetooth", "Intern"};
    /** "auto track mode": 0 off, 1 off while only a route is shown, 2 on. */
    public static final String[] ALL = {"Aus", "Nicht bei Route", "Ein"};
}
