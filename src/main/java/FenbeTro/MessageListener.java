/*
 * Callback that receives a numeric code together with a text message.
 */
package FenbeTro;

public interface MessageListener {
    void onMessage(int code, String message);
}
