/*
 * Callbacks a game host supplies: message delivery, connection and readiness checks, raw byte
 * sending and URL requests.
 */
package app.callback;

import app.ui.Message;
import app.ui.RateAppAction;

public interface GameCallbacks {
    void onMessage(Message msg);
    boolean isConnected();
    void sendBytes(byte[] data);
    boolean isReady();
    void sendRequest(String url, RateAppAction callback);
}
