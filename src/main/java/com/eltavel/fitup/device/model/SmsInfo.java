package com.eltavel.fitup.device.model;

/** A text message to mark read (action 1) or delete (action 2); 0 does nothing. */
public class SmsInfo {
    public int action;
    public String thread_id;
    public String _id;

    @Override
    public String toString() {
        return "SmsInfo{action=" + action + ", thread_id=" + thread_id + ", _id=" + _id + "}";
    }
}
