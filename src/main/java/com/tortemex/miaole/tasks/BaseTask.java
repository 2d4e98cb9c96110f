/*
 * Task base requiring a name, base URL and explicit toString from subclasses.
 */
package com.tortemex.miaole.tasks;

public abstract class BaseTask extends com.tortemex.clogic.in.task.BaseTask {
    public abstract String getTaskName();

    public abstract String getBaseUrl();

    @Override
    public abstract String toString();
}
