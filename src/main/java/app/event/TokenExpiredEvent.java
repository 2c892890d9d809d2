/*
 * A MessageEvent built with the fixed text Token过期.
 */
package app.event;

import app.base.common.event.MessageEvent;

/**
 * token 过期
 */
public class TokenExpiredEvent extends MessageEvent {
    public TokenExpiredEvent() {
        super("Token过期");
    }
}
