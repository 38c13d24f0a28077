/*
 * Queues attribute name and value pairs and later applies them, in queue order, to the resource
 * inside a block synchronized on the shared lock, then notifies that lock; the state field is 1
 * while pairs are queued and 0 otherwise.
 */
package FenbeTro;

import java.util.Vector;

class DeferredUpdate
{
	DeferredUpdate(Resource resource, Object lock)
	{
		this.resource = resource;
		this.lock = lock;
	}
	
	boolean isIdle()
	{
		return state == 0;	
	}
	
	void queueUpdate(String attr, String value)
	{
		state = 1;
		keys.add(attr);
		values.add(value);
	}
	
	/**
	 * Applies the queued updates to the resource while holding the lock.
	 */
	void flush()
	{	
		synchronized (this.lock)
		{
			int state = this.state; 
			// State is read and reset before the pairs are applied, so isIdle already reports true
			// while flush runs.
			this.state = 0;
			

			switch (state)
			{
				
			case 1:
				for (int i = 0; i < values.size(); i++)
				{
					resource.setAttribute(keys.get(i).toString(), values.get(i).toString()); 
				}
				values.clear();
				keys.clear();
				break;
			}
			SyncUtil.notifyLock(this.lock);
			
		}
	}
	
	private Resource resource = null;
	private Object lock = null;
	private int state = 0;
	
	private Vector keys = new Vector();
	private Vector values = new Vector();
}
