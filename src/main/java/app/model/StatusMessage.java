/*
 * A mutable pair of an integer code and a text message; the no-argument constructor leaves code at
 * 0 and message null.
 */
package app.model;

/**
 * 消息状态
 */
public class StatusMessage {
    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public StatusMessage() {
    }

    public StatusMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
