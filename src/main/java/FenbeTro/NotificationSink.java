package FenbeTro;

/** Receives the notifications of an internal engine. */
interface NotificationSink {
	void notify(int recordCount, String progressText);
}
