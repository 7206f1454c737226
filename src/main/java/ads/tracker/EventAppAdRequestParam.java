/*
 * App ad-request event with only the base fields, wrapped in its own toString label.
 */
package ads.tracker;

public class EventAppAdRequestParam extends AdParam {

    @Override
    public String toString() {
        final String sb = "EventAppAdRequestParam{" +
                super.toString() +
                '}';
        return sb;
    }
}
