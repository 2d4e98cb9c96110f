package com.tortemex.miaole.tasks;

public abstract class BaseTask extends com.alrerix.clogic.in.task.BaseTask {
    public abstract String getTaskName();

    public abstract String getBaseUrl();

    @Override
    public abstract String toString();
}
