package com.fenlarex.engine.util;

/**
 * A pool of reusable objects. Creates only the objects needed
 * and keeps at most a fixed number of freed objects.
 */
public abstract class ObjectPool
{
	/** The free list. Holds the objects currently available in the pool. */
	private final ObjectArray freeList;
	
	/** The maximum size of the pool. */
	public final int maxSize;
	
	/**
	 * Returns a new or recycled instance of the pooled object.
	 * @return the instance.
	 */
	public final Object obtain()
	{
		// Hands out the most recently freed object if one exists. Otherwise create() builds a new
		// one.
		return (this.freeList.size == 0 ? create() : this.freeList.pop());
	}
	
	/**
	 * Frees an instance of the pooled object back into the pool for reuse.
     * @param object the object to be reused.
	 */
	public final void free(Object object)
	{
		// Rejecting null keeps obtain() from ever popping a null off the free list.
		if (object == null)
		{
			throw new IllegalArgumentException("object cannot be null.");
		}
		
		// Once 1000 objects are held, further freed objects are not stored.
		if (this.freeList.size < this.maxSize)
		{
			this.freeList.add(object);
		}
	}
	
    /**
     * Creates a new ObjectPool.
     */
	public ObjectPool()
	{
		// Order is irrelevant because only pop() takes from the free list.
		this.freeList = new ObjectArray(false);
		this.maxSize = 1000;
	}
	
	/**
     * Returns a new instance of the pooled object.
     * This method should be overridden in an implementing class.
     * @return the new object.
     */
    protected abstract Object create();
}
