package app.base.common.event;

public class MessageEvent {

    public String getMessage() {
        // Calling this always throws NullPointerException.
        throw null;
    }
}
