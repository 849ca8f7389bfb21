/*
 * Coordinates SQL transactions on the shared database, folding nested starts into one real
 * transaction with a static depth counter guarded by the transaction write lock. Only the
 * outermost start issues BEGIN, and only the end that brings the depth from one to zero issues
 * COMMIT; a rollback undoes everything and resets the depth. Queued SQL statements from
 * SharedInstance run in order inside one such transaction, and the control data is reloaded after
 * a commit that inserted into the control table.
 */
package com.almezo.app.db;

import com.almezo.util.LockManager;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;

import java.util.ArrayList;

public class DatabaseManager {

    /**
     * Nesting depth shared by every caller: start, start, end, end moves it 0, 1, 2, 1, 0, with
     * BEGIN at the first step and COMMIT at the last.
     */
    private static int transactionCount = 0;

    public static void startTransaction()
    {
        try
        {
            LockManager.obtainWriteLock(LockManager.LockType.TRANSACTIONLOCK);

            if (transactionCount == 0)
            {
                SharedInstance.execSQL("BEGIN TRANSACTION");
            }

            transactionCount++;

        }
        finally
        {
            LockManager.releaseWriteLock(LockManager.LockType.TRANSACTIONLOCK);
        }
    ;
    }

    public static void endTransaction()
    {
        try
        {

            LockManager.obtainWriteLock(LockManager.LockType.TRANSACTIONLOCK);

            // An end without a matching start, or one after a rollback reset the depth, changes
            // nothing, and the finally block still releases the lock.
            if (transactionCount == 0)
            {
                return;
            }

            if (transactionCount == 1)
            {
                SharedInstance.execSQL("COMMIT TRANSACTION");
            }

            transactionCount -= 1;
        }
        finally
        {
            LockManager.releaseWriteLock(LockManager.LockType.TRANSACTIONLOCK);
        };
    }

    public static void rollbackTransaction()
    {
        try
        {
            LockManager.obtainWriteLock(LockManager.LockType.TRANSACTIONLOCK);

            if (transactionCount > 0)
            {
                SharedInstance.execSQL("ROLLBACK TRANSACTION");
            }

            // The depth drops to zero even from deep nesting, so later endTransaction calls by
            // outer callers return without committing.
            transactionCount = 0;
        }
        finally
        {
            LockManager.releaseWriteLock(LockManager.LockType.TRANSACTIONLOCK);
        };
    }

    public void doneWithTransactions()
    {
        try
        {
            LockManager.obtainWriteLock(LockManager.LockType.TRANSACTIONLOCK);

            final ArrayList<String> originalTransactions = SharedInstance.resetTransactionQueue();

            // A null or empty queue returns early without opening a transaction.
            if (originalTransactions == null || originalTransactions.size() == 0)
            {
                return;
            }

            processTransactions(originalTransactions);
        }
        finally
        {
            LockManager.releaseWriteLock(LockManager.LockType.TRANSACTIONLOCK);
        }
    }

    public void processTransactions(final ArrayList<String> transactionsToRun)
    {
        try
        {
            LockManager.obtainWriteLock(LockManager.LockType.TRANSACTIONLOCK);

            if (transactionsToRun.size() > 0)
            {
                try
                {
                    startTransaction();
                    boolean controlTableUpdated = false;

                    for (int index = 0; index < transactionsToRun.size(); index++)
                    {
                        final String sql = transactionsToRun.get(index);
                        SharedInstance.execSQL(sql);

                        // This is a substring match on the statement text, and any number of such
                        // inserts triggers a single reload of the control data after the commit.
                        if (sql.contains("INSERT INTO LBSControlTable"))
                        {
                            controlTableUpdated = true;
                        }
                    }

                    endTransaction();

                    if (controlTableUpdated == true)
                    {
                        SharedInstance.loadLBSControl();
                    }
                }
                catch (final Exception ex)
                {
                    Log.v("DatabaseManager", "ERROR: processTransactions. " + transactionsToRun.toString());
                    // Rolls back every statement of the batch, and any transaction the caller had
                    // open, before rethrowing to the caller.
                    rollbackTransaction();
                    throw ex;
                }
            }
        }
        finally
        {
            LockManager.releaseWriteLock(LockManager.LockType.TRANSACTIONLOCK);
        }
    }

}
