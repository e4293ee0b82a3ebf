// Stand-in backend for tests and the start command: a group of endpoints of one area.
package backend;

/**
 * A group of endpoints of one area. {@link #register} calls {@link StubServer#route} once per
 * endpoint. New groups go into the one list {@link StubServer#GROUPS}.
 */
public interface Endpoints {
    void register(StubServer server);
}
