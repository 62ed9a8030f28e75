package com.eltavel.fitup.setup.model;

/** A care request sent to the server for another user. */
public class SendCareBean {
}
