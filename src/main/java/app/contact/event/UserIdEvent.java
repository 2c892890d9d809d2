package app.contact.event;

public class UserIdEvent {
    /**
     * Holds the id exactly as passed. Nothing checks its range.
     */
    public long userId;

    public UserIdEvent(long userId) {
        this.userId = userId;
    }
}
