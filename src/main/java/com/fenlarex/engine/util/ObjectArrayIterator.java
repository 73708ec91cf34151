package com.fenlarex.engine.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A simple iterator for an ObjectArray.
 */
public final class ObjectArrayIterator implements Iterator
{
	/** The backing ObjectArray. */
	private final ObjectArray array;
	
	/** Current iteration index. */
	int index;
	
	/** {@inheritDoc} */
	@Override
	public final boolean hasNext()
	{
		// Reads the live size each time, so removals made during iteration are respected.
		return (this.index < this.array.size);
	}
	
	/** {@inheritDoc} */
	@Override
	public final Object next()
	{
		if (this.index >= this.array.size)
		{
			throw new NoSuchElementException(String.valueOf(this.index));
		}
		
		return this.array.items[this.index++];
	}
	
	/** {@inheritDoc} */
	@Override
	public final void remove()
	{
		// Steps back first, so the next call to next() returns the item that removeAt moved into
		// the vacated slot. Both ordered and unordered removal place an item there.
		this.index--;
		this.array.removeAt(this.index);
	}
	
	/**
	 * Creates a new ObjectArrayIterator.
	 * @param array the ObjectArray.
	 */
	public ObjectArrayIterator(ObjectArray array)
	{
		this.array = array;
	}
}
