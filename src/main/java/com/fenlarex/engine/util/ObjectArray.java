package com.fenlarex.engine.util;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * A minimal array class.
 */
@SuppressWarnings("unchecked")
public final class ObjectArray implements Iterable
{
	/** The default size. */
    private static final int DEFAULT_SIZE = 16;
	
	/** The backing array. */
    public Object[] items;
    
    /** The size of the ObjectArray. */
    public int size;
    
    /** Whether the ObjectArray will preserve the order of removals. */
    public boolean ordered;
    
    /**
     * The cached iterator.
     */
    private ObjectArrayIterator cachedIterator;
    
	/**
     * Returns the item at the index and removes it. The order of the remaining
     * items is preserved only if the ObjectArray is ordered.
     * @param index the index of the item.
     * @return the removed item.
     */
    public final Object removeAt(int index)
    {
        // Negative indices are not caught here. For those, items[index] throws
        // ArrayIndexOutOfBoundsException.
        if (index >= this.size)
		{
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}
        
		final Object[] items = this.items;
        final Object item = items[index];
        
		// size is decremented first, so from here on it indexes the last live slot.
		this.size--;
        
		if (this.ordered)
		{
			// Shifts the tail left by one. E.g. size 5 and index 1: size becomes 4, and items 2..4
			// are copied into 1..3.
			System.arraycopy(items, index + 1, items, index, this.size - index);
		}
		else
		{
			// Unordered removal fills the gap with the last item. It runs in constant time but
			// changes the order.
			items[index] = items[this.size];
		}
		
		// Clears the now-unused last slot so the array keeps no extra reference to the moved item.
		items[this.size] = null;
		return item;
    }
	
    /**
     * Removes and returns the last item in the ObjectArray.
     * @return the last item.
     */
    public final Object pop()
    {
    	// Requires size > 0. On an empty array the index becomes -1 and the access throws.
    	this.size--;
    	
    	final Object item = this.items[this.size];
    	this.items[this.size] = null;
    	
    	return item;
    }
    
	/**
     * Adds an item to the array.
     * @param item the item to add.
     */
    public final void add(Object item)
    {
    	final int size = this.size;
        
		if (size == this.items.length)
		{
			// Grows by 1.75x with a floor of 8, so the default 16 grows to 28, then 49. The new
			// length always exceeds the old one.
			final int newSize = Math.max(8, (int) (this.size * 1.75F));
			
        	final Object[] backingItems = this.items;
    		// Keeps the component type of the current backing array, so a typed array assigned to
    		// items stays typed after growth.
    		this.items = (Object[]) Array.newInstance(backingItems.getClass().getComponentType(), newSize);
	        
			System.arraycopy(
				backingItems, 0, this.items, 0, 
				Math.min(backingItems.length, this.items.length));
        }
        
		this.items[this.size++] = item;
    }
    
	/** {@inheritDoc} */
    @Override
	public final Iterator iterator()
	{
		// Every call resets and returns the same iterator. Finish one pass before starting another
		// over this array.
		if (this.cachedIterator == null)
		{
			this.cachedIterator = new ObjectArrayIterator(this);
		}
		
		this.cachedIterator.index = 0;
		return this.cachedIterator;
	}
	
	/**
	 * {@inheritDoc}
	 * In general, the <code>toString</code> method returns a string
     * that "textually represents" this ObjectArray.
	 */
	@Override
    public final String toString()
    {
    	// Handled first because the code below appends items[0] unconditionally.
    	if (this.size == 0)
    	{
    		return "[]";
    	}
    	
    	final Object[] items = this.items;
        final StringBuilder builder = new StringBuilder(32);
        
	    builder.append('[');
	    builder.append(items[0]);
	    
		for (int i = 1; i < this.size; i++)
		{
		    builder.append(", ");
		    builder.append(items[i]);
		}
	    
	    builder.append(']');
	    return builder.toString();
    }
    
    /**
     * Creates a new ObjectArray.
     */
	public ObjectArray()
	{
		// Defaults to ordered removal.
		this(true);
	}
	
    /**
     * Creates a new ObjectArray.
     * @param ordered whether the removals will be order preserving.
     */
	public ObjectArray(boolean ordered)
	{
        this.ordered = ordered;
        this.items = new Object[DEFAULT_SIZE];
	}
}
