/*
 * Read-only pair of an error code and its description. Nothing in this class fills them.
 */
package com.velrato.rtekampus.model;

public class APIError {
    private String error;
    private String error_description;

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }
}
