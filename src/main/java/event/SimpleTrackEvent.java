/*
 * A plain TrackEvent holding an id and a parameter map; a null map is replaced by an empty one, so
 * getParams never returns null.
 */
package event;

import java.util.HashMap;
import java.util.Map;

public class SimpleTrackEvent implements TrackEvent {
    private final String eventId;
    private final Map<String, String> params;

    public SimpleTrackEvent(String eventId, Map<String, String> params) {
        this.eventId = eventId;
        this.params = params != null ? params : new HashMap<String, String>();
    }

    @Override
    public String getEventId() {
        return eventId;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the stored map itself, so a caller's changes to it reach this event.
        return params;
    }
}
