/*
 * Eagerly created singleton; the private constructor makes getInstance the only way to obtain it.
 */
package ads.tracker;

public class Tracker {

    private static final String TAG = "ExampleTracker";

    private static Tracker instance = new Tracker();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return instance;
    }

}
