/*
 * Fixed-size thread pool: the constructor starts nThreads workers that take Runnables in FIFO
 * order from one shared LinkedList. That list also serves as the lock and the wait/notify monitor.
 * Workers loop forever and are never stopped.
 */
package com.lanvevo.android.util;

import java.util.LinkedList;

public class WorkQueue {
    
    private int nThreads=3;
    private final PoolWorker[] threads;
    private final LinkedList<Runnable> queue;
    
    
    public WorkQueue( int nThreads) {
        this.nThreads=nThreads;
        queue = new LinkedList<Runnable>();
        threads = new PoolWorker[nThreads];
        
        for ( int i=0; i < nThreads; i++) {
            threads[i] = new PoolWorker();
            threads[i].start();
        }
    }
    
    public void execute( Runnable r) {
        synchronized(queue) {
            queue.addLast(r);
            // notify wakes a single waiting worker, which is enough because only one task was
            // added.
            queue.notify();
        }
    }
    
    /**
     * Counts only workers running a task right now; queued tasks are counted by size, so both must
     * be checked to know all work is done.
     */
    public boolean isBusy() {
    	boolean retVal = false;
    	
        for ( int i=0; i < nThreads; i++) {
        	if (threads[i].running) {
        		retVal = true;
        		break;
        	}
        }   	
    	
    	return retVal;
    }
    
    public int size() {
    	synchronized(queue) {
    		return queue.size();
    	}
    }
    
    private class PoolWorker extends Thread {
    	public volatile boolean running = false; 
        public void run() {
            Runnable r;
             
            while (true) {
                synchronized(queue) {
                    while ( queue.isEmpty()) {
                        try {
                            // Interrupts are swallowed and the worker goes back to waiting, so
                            // interrupting a worker doesn't end it.
                            queue.wait();
                        }
                    catch (InterruptedException ie) {}
                    }
                    r = queue.removeFirst();
                    // Set while the queue is held, so isBusy sees no gap after the task is taken.
                    running = true;
                }
                 
                    // If we don't catch RuntimeException, 
                    // the pool could leak threads
                    try {
                    	r.run();
                    }
                    catch (RuntimeException e) {
                    	e.printStackTrace();
                    }
                    finally {
                    	running = false;
                    }
            }
        }
    }

}
