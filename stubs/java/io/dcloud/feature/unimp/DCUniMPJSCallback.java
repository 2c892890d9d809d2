package io.dcloud.feature.unimp;

/**
 * Stand-in for the DCloud uni mini-program SDK's reply channel to the page that sent an event: keeps the host's answer.
 */
public class DCUniMPJSCallback {
    public Object answer;

    public void invoke(Object data) {
        answer = data;
    }
}
