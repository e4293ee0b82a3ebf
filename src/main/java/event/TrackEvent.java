/*
 * The contract a statistics event exposes: an id and string key-value parameters.
 */
package event;

import java.util.Map;

/**
 * A statistics event: its id and parameters, as AnalyticsHelper.logEventData sends them.
 */
public interface TrackEvent {
    String getEventId();

    Map<String, String> getParams();
}
