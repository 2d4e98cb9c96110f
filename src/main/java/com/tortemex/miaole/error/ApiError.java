package com.tortemex.miaole.error;

/**
 * Failure of an AsyncCallback request: the response code (-1000 when the answer could not be
 * read) and its message.
 */
public class ApiError {
    private int code;
    private String errorMessage;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
