package app.event;

/**
 * 强制下线 (被踢、签名过期、uni 要求重新登录)
 */
public class LogoutEvent {
}
