package com.tortemex.clogic.in.task;

/**
 * Base of the models that Gson fills from the server's answers.
 */
public class BaseTask {
}
