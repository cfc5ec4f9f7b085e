/*
 * Carries one request outcome as a mutable status code, validity flag and message, each read and
 * written through plain getters and setters.
 */
package com.bellatia.util;

public class Error {
    private int statusCode;
    private boolean isValidResponce;
    private String message;

    public Error() {

    }

    /**
     * Sets the message to an empty string, while the no-argument constructor leaves it null.
     */
    public Error(int statusCode) {
        this.statusCode = statusCode;
        this.message = "";
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isValidResponce() {
        return isValidResponce;
    }

    public void setValidResponce(boolean validResponce) {
        isValidResponce = validResponce;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
