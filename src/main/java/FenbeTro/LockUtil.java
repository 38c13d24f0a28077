package FenbeTro;

class LockUtil
{
	/** Wakes every thread waiting on lock. */
	static void signal(Object lock)
	{
		synchronized (lock)
		{
			lock.notifyAll();
		}
	}
}
