/*
 * Relays a picked city or area, through one shared instance, to the listener registered last. Each
 * setListener call replaces the one before, and picks made while none is set are dropped.
 */
package evnelia.com.evnelia.listener;

import com.blueplustechnologies.core.model.Area;
import com.blueplustechnologies.core.model.City;

/** Hands the city and area picked for a new address to the dialog that listens for them. */
public class ChooseCityAreaListener {

    public interface OnChooseAddress {
        void chooseAddress(City city);

        void chooseAddress(Area area);
    }

    private static final ChooseCityAreaListener instance = new ChooseCityAreaListener();

    /**
     * The static instance holds this, so it stays reachable until it is replaced with another
     * listener or with null.
     */
    private OnChooseAddress listener;

    public static ChooseCityAreaListener getIntance() {
        return instance;
    }

    public void setListener(OnChooseAddress listener) {
        this.listener = listener;
    }

    public void chooseAddress(City city) {
        if (listener != null) {
            listener.chooseAddress(city);
        }
    }

    public void chooseAddress(Area area) {
        if (listener != null) {
            listener.chooseAddress(area);
        }
    }
}
