/*
 * Declares a destination that accepts byte slices and reports a position.
 */
package FenbeTro;

interface ByteSink
{
  public void write(byte[] buffer, int offset, int count);
  
  public long getPosition();
}
