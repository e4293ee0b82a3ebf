/*
 * Carries one analytics event as public mutable fields: id, label, ordered string params, source,
 * page name and the instant, sendNow and debug flags. The nested Builder collects values through
 * chained setters, and build() hands them to the constructor. Builder has no setters for source or
 * sendNow, so events it builds have source null and sendNow false.
 */
package analytics.event;

import java.util.LinkedHashMap;

public class AnalyticsEvent {
    public String eventId;
    public String eventLabel;
    public LinkedHashMap<String, String> params;
    public String source;
    public String pageName;
    public boolean instant;
    public boolean sendNow;
    public boolean debug;

    /**
     * Parameter order differs from field order: instant and sendNow come before pageName, so
     * positional calls must follow this signature.
     */
    public AnalyticsEvent(String eventId, String eventLabel, LinkedHashMap<String, String> params, String source, boolean instant, boolean sendNow, String pageName, boolean debug) {
        this.eventId = eventId;
        this.eventLabel = eventLabel;
        // The map reference is stored as given, so later changes to that map show in the event.
        this.params = params;
        this.source = source;
        this.instant = instant;
        this.sendNow = sendNow;
        this.pageName = pageName;
        this.debug = debug;
    }

    public static class Builder {
        private String eventId;
        private String eventLabel;
        private LinkedHashMap<String, String> params;
        private String source;
        private String pageName;
        private boolean instant;
        private boolean sendNow;
        private boolean debug;

        public AnalyticsEvent build() {
            return new AnalyticsEvent(eventId, eventLabel, params, source, instant, sendNow, pageName, debug);
        }

        public Builder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setEventLabel(String eventLabel) {
            this.eventLabel = eventLabel;
            return this;
        }

        public Builder setParams(LinkedHashMap<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setInstant(boolean instant) {
            this.instant = instant;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }

}
