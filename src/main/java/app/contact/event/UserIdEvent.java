/*
 * Event object that carries one organization id as a long.
 */
package app.contact.event;

public class UserIdEvent {
    public long organizationId;

    public UserIdEvent(long organizationId) {
        this.organizationId = organizationId;
    }
}
