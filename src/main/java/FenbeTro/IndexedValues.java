/*
 * Holds two parallel arrays that pair each position's int index with its value; size is taken from
 * the value array.
 */
package FenbeTro;

class IndexedValues
{

	public IndexedValues(int[] index, Object[] data)
	{
		indices = index;
		values = data;
	}

	public int size()
	{
		return values.length;
	}

	public int indexAt(int i)
	{
		return indices[i];
	}

	public Object valueAt(int i)
	{
		return values[i];
	}

	private int indices[] = null;
	private Object values[] = null;
}
