/*
 * Runs COM initialization once, on a dedicated daemon thread that stays alive afterwards, and lets
 * callers block until it has finished. initComWithFlags first reads the volatile done flag without
 * locking, then under lock starts the thread at most once and waits on lock until done. run stores
 * the native result, sets done, notifies every waiter and then sleeps forever. result is written
 * before done, so a caller that sees done also sees result.
 */
package com.lantelio.jintegra;

public class NativeInitThread implements Runnable {
    int comMode;
    /**
     * Passed unchanged to NativeObjRef.initializeCOM by run.
     */
    boolean firstFlag, secondFlag, thirdFlag, fourthFlag, fifthFlag;
    
    private NativeInitThread(
    int comMode, boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag, boolean fifthFlag) {
        this.comMode = comMode;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.fourthFlag = fourthFlag;
        this.fifthFlag = fifthFlag;
    }
    
    static Object lock = new Object();
    static volatile boolean done = false;
    /**
     * Stays null if the native call returned null or threw.
     */
    static String result = null;
    
    public void run() {
        try {
            Log.logDebug(decode(""));
            result = NativeObjRef.initializeCOM(
            comMode, firstFlag, secondFlag, thirdFlag, fourthFlag, fifthFlag
            );
        }
        catch (Throwable e) {
            Log.logInfo(
            ErrorMessages.translate(ErrorMessages.ERROR_CALLING_INITIALIZE_COM, e)
            );
        }
        // Set even when the call threw, so waiters do not hang, though result then stays null.
        done = true;
        // notifyAll must be called while holding lock; waiters release lock inside wait, so this
        // block can get it.
        synchronized (lock) {lock.notifyAll();}
        try {
            // Keeps the thread that initialized COM alive
            while (true)
                Thread.sleep(100000);
        }
        catch (InterruptedException ie) {}
    }
    
    /**
     * Calls initComWithFlags with the four remaining flags set to false.
     */
    static String initCom(int comMode, boolean firstFlag)
    throws InterruptedException {
        return initComWithFlags(
        comMode, firstFlag, false, false, false, false
        );
    }
    
    static String initComWithFlags(
    int comMode, boolean firstFlag, boolean secondFlag,
    boolean thirdFlag, boolean fourthFlag, boolean fifthFlag
    ) throws InterruptedException {
        boolean altFlow = Dispatch.controlFlag != 0;
        // The fast path takes no lock; the volatile read makes the earlier write to result
        // visible.
        if (done) {
            return result;
        }
        synchronized (lock) {
            // Checking again under lock means racing callers start only one thread. Only the first
            // caller's mode and flags are used, and later ones are ignored.
            if (!done) {
                Thread t = new Thread(new NativeInitThread(
                    comMode, firstFlag, secondFlag, thirdFlag, fourthFlag, fifthFlag
                    ));
                t.setDaemon(true);
                t.setName(decode(""));
                t.start();
                if (altFlow) {
                    // Waiting in a loop guards against spurious wakeups until run sets done.
                    while (!done) {
                        lock.wait();
                    }
                }
                while (!done) {
                    lock.wait();
                }
            }
            return result;
        }
    }

    /**
     * XORs each char with a key cycling by index modulo 5 over 42, 79, 5, 12 and 20; running it
     * twice restores the input.
     */
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 20;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
}
