package app.security;

import java.util.NoSuchElementException;

public final class ByteSequenceIterator extends ByteIteratorBase
{
    public final ByteSequence source;
    public int  position = 0;
    public final int limit;
    
  public ByteSequenceIterator(ByteSequence sequence)
  {
    this.source = sequence;
    // The size is read once here, so later size changes in the sequence are never seen.
    this.limit = this.source.size();
  }
  
  @Override
  public final boolean hasNext()
  {
    return this.position < this.limit;
  }
  
  @Override
  public final byte nextByte()
  {
    // Reading past the captured limit throws.
    if (this.position >= this.limit) {
      throw new NoSuchElementException();
    }
    int i = this.position;
    this.position = (i + 1);
    return this.source.byteAt(i);
  }
}
