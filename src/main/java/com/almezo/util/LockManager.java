package com.almezo.util;

import java.util.EnumMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide read/write locks, one per LockType. The locks are reentrant, so a thread that holds
 * a write lock may obtain it again (DatabaseManager nests its transaction calls this way); each
 * obtain needs its own release.
 */
public class LockManager {
	public enum LockType { TRANSACTIONLOCK, RULELOCK, TIMESYNCLOCK }

	/**
	 * Filled in the static block with one lock for every LockType, so get never returns null.
	 */
	private static final EnumMap<LockType, ReentrantReadWriteLock> locks = new EnumMap<>(LockType.class);

	static {
		for (LockType type : LockType.values())
			locks.put(type, new ReentrantReadWriteLock());
	}

	public static void obtainReadLock(LockType type) {
		locks.get(type).readLock().lock();
	}

	public static void releaseReadLock(LockType type) {
		// Unlocking a lock this thread does not hold throws IllegalMonitorStateException, so each
		// release must pair with one obtain.
		locks.get(type).readLock().unlock();
	}

	public static void obtainWriteLock(LockType type) {
		locks.get(type).writeLock().lock();
	}

	public static void releaseWriteLock(LockType type) {
		locks.get(type).writeLock().unlock();
	}
}
