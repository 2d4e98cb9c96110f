package com.tortemex.miaole.task;

/**
 * Base for units of work. Subclasses do the whole job in execute().
 */
public abstract class Task {
    public abstract void execute();

    /**
     * Frees what the task holds; nothing by default.
     */
    public void release() {
    }
}
