/*
 * A callback that receives a record count and a progress message with each notification.
 */
package FenbeTro;

public interface NotificationListener {
	void onNotification(int recordCount, String progressText);
}
