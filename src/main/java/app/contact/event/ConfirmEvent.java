package app.contact.event;

/**
 * 弹框保存选择人员数据回调
 */
public class ConfirmEvent {
}
