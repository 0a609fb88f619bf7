package com.lantelio.jintegra;

import com.lantelio.spi.CallerCredentials;
import com.lantelio.spi.Executable;
import com.lantelio.spi.Executor;

import java.util.Hashtable;
import java.util.Vector;

/**
    This class implements a very basic general-purpose thread-pooling
    and execution service.
*/
public class ExecutorImpl implements Executor
{
    private boolean keyedMode = SystemSettings.isKeyedThreading();

    private Hashtable threadsByKey = new Hashtable();

    private Hashtable keysByThread = new Hashtable();

    private Vector busyThreads = new Vector();

    private Vector idleThreads = new Vector();

    private Vector busyUnkeyedThreads = new Vector();

    private Vector idleUnkeyedThreads = new Vector();

    private int keyedThreadCount;

    private long idleTimeout;

    private int maxThreads = SystemSettings.getMaxThreads();

    private long threadCount = 0;

    /**
        Creates a new ExecutorImpl.
    */
    public ExecutorImpl()
    {
        Log.logDebug(decode("") + maxThreads);
    }

    /**
        Removes the given thread from the executor's bookkeeping.
    */
    synchronized void release(ExecutorThread t)
    {
        int flowMode = Dispatch.flowMode;
        Log.logDebug(decode("") + t
            + decode(""));
        if (t.pooled) {
            if (keyedMode) {
                Object key = keysByThread.remove(t);
                if (key == null) { // already released
                    return;
                }
                threadsByKey.remove(key);
                Log.logDebug(decode("") + t
                + decode("") + key + decode(""));
                if (flowMode == 0) {
                    return;
                }
            }
            busyThreads.removeElement(t);
            idleThreads.removeElement(t);
            if (flowMode == 0) {
                return;
            }
        }
        busyUnkeyedThreads.removeElement(t);
        idleUnkeyedThreads.removeElement(t);
    }

    /**
        Marks the given thread as idle so that it can be
        allocated to another task.
    */
    void markIdle(ExecutorThread t)
    {
        Log.log(Log.LEVEL_DEBUG, decode("") + t);
        if (t.pooled) {
            boolean found = false;
            synchronized (this) {
                if (busyThreads.removeElement(t)) {
                    found = true;
                    idleThreads.addElement(t);
                    notify(); // for obtainThread() when pool full
                }
            }
            if (!found) { // already released
                return;
            }
            Log.log(Log.LEVEL_DEBUG, decode("") + t);
            if (Dispatch.flowMode == 0) {
                return;
            }
        }
        synchronized (this) {
            if (busyUnkeyedThreads.removeElement(t)) {
                idleUnkeyedThreads.addElement(t);
                Log.log(Log.LEVEL_DEBUG,
                    decode("") + t);
            }
        }
    }

    /**
        Gets an idle thread, or if none is available, a new,
        idle thread, or blocks until one becomes available.
        The returned ExecutorThread is marked as busy.

        @return an idle thread
    */
    private synchronized ExecutorThread obtainThread()
    {
        int flowMode = Dispatch.flowMode;
        Log.log(Log.LEVEL_DEBUG, decode("") + busyThreads.size() + decode(""));
        boolean checkPool = flowMode == 0;
        while (true) {
            // holds the idle count when checking the pool, else the log level
            int level;
            if (checkPool) {
                if (busyThreads.size() == maxThreads) {
                    checkPool = false;
                    continue;
                }
                level = idleThreads.size();
                if (flowMode == 0) {
                    ExecutorThread t;
                    if (level != 0) {
                        Log.log(Log.LEVEL_DEBUG, decode("")
                            + idleThreads.size() + decode(""));
                        t = (ExecutorThread)(idleThreads.firstElement());
                        idleThreads.removeElementAt(0);
                        Log.log(Log.LEVEL_DEBUG, decode("") + t);
                    }
                    else { // no threads idle yet - start a new one
                        t = new ExecutorThread(idleTimeout, this, true);
                        t.setDaemon(true);
                        t.setName(decode("") + (threadCount++));
                        Log.log(Log.LEVEL_DEBUG, decode("") + t);
                    }
                    busyThreads.addElement(t);
                    return t;
                }
            }
            else {
                level = Log.LEVEL_DEBUG;
            }

            // No thread available, so wait...

            Log.log(level, decode(""));
            try {
                wait();
            } catch (InterruptedException e) {
                checkPool = true;
                continue;
            }
            checkPool = true;
        }
    }

    /**
        Obtains an idle, unpooled thread...

        @return an ExecutorThread which is not in the pool.
    */
    private synchronized ExecutorThread obtainIdleThread()
    {
        ExecutorThread t = null;
        if (idleUnkeyedThreads.size() != 0) {
            t = (ExecutorThread)(idleUnkeyedThreads.firstElement());
            idleUnkeyedThreads.removeElementAt(0);
            Log.log(Log.LEVEL_DEBUG, decode("") + t);
        }
        else {
            t = new ExecutorThread(idleTimeout, this, false);
            t.setDaemon(true);
            t.setName(decode(""));
            Log.log(Log.LEVEL_DEBUG, decode("") + t);
        }
        busyUnkeyedThreads.addElement(t);
        return t;
    }

    /**
        Tells the Executor to execute some work as soon as is
        practical, using the given caller credentials.

        @param work is the work to be executed.
        @param context is the thread context for the work.
        @param callerCredentials are the credentials of the caller on whose behalf the work is to be performed.
        @return false if there is no thread available for the
            execution.
    */
    public boolean executeOnce(Executable work, Object context, CallerCredentials callerCredentials)
    {
        // first handle unkeyed execution...

        if (context == null) {
            ExecutorThread t = obtainIdleThread();
            t.submit(work, callerCredentials);
            if (!t.isAlive()) {
                t.start();
            }
            return true;
        }

        // next, handle execution with a context...

        ExecutorThread t;
        if (keyedMode) {
            synchronized (this) {
                Log.log(Log.LEVEL_DEBUG, decode("") + context);
                t = (ExecutorThread)(threadsByKey.get(context));
                if (t == null) {
                    if (threadsByKey.size() >= maxThreads) {
                        Log.log(Log.LEVEL_DEBUG, decode("") + context + decode(""));
                        return false;
                    }
                    Log.log(Log.LEVEL_DEBUG, decode("") + context + decode(""));
                    t = new ExecutorThread(idleTimeout, this, true);
                    t.setDaemon(true);
                    t.setName(decode("") + keyedThreadCount++);
                    t.start();
                    threadsByKey.put(context, t);
                    keysByThread.put(t, context);
                }
                Log.logDebug(decode("") + t + decode("") + context);
            }
            t.enqueue(work, callerCredentials);
            return true;
        }
        else {
            t = obtainThread();
            if (t != null) {
                t.enqueue(work, callerCredentials);
                if (!t.isAlive()) {
                    t.start();
                }
                return true;
            }
            return false;
        }
    }

    /**
        Gets the context associated with the current thread.

        @return the current thread context or null
    */
    public Object getCurrentThreadContext()
    {
        return keysByThread.get(Thread.currentThread());
    }

    /**
        Sets the context associated with the current thread.
        <code>getCurrentThreadContext</code> calls will return
        that context.

        @param context is the current thread context.
    */
    public void setCurrentThreadContext(Object context)
    {
        keysByThread.put(Thread.currentThread(), context);
    }

    /**
        Clears the context set by <code>setCurrentThreadContext</code>.
    */
    public void clearCurrentThreadContext()
    {
        keysByThread.remove(Thread.currentThread());
    }

    /**
        Tells the Executor to execute some work repeatedly at
        a given interval.

        @param work to be executed.
    */
    public void executeRepeatedly(Executable work, long pause)
    {
        ExecutorThread t = new ExecutorThread(idleTimeout, this, false);
        t.setDaemon(true);
        t.setName(decode("") + work);
        t.submitRepeating(work, pause, null);
        t.start();
    }

    /**
        Releases the threading resources associated with the
        given <code>threadContext</code>.
    */
    public void releaseThreadContext(Object threadContext)
    {
        ExecutorThread t = (ExecutorThread)(threadsByKey.get(threadContext));
        if (t != null) {
            t.terminate();
        }
    }

    /**
        Tests to see if all necessary threading resources
        are available.
    */
    public boolean isThreadingAvailable()
    {
        try {
            Thread t = new Thread(decode(""));
            t.setDaemon(true);
            t.start();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
        Sets the ExecutorThread idle timeout parameter.

        @param value
    */
    public void setIdleThreadTimeout(long value)
    {
        idleTimeout = value;
    }

    // Decodes an embedded string literal.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
