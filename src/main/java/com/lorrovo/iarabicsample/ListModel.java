/*
 * Holds one status line; Status starts empty, not null.
 */
package com.lorrovo.iarabicsample;

public class ListModel {
    private String Status = "";

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getStatus() {
        return Status;
    }
}
