package FenbeTro;

/** Monitor helpers. */
class SyncUtil {
	/** Wakes all threads waiting on lock; the caller holds its monitor. */
	static void notifyLock(Object lock) {
		lock.notifyAll();
	}
}
