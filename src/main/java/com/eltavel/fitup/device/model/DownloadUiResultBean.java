package com.eltavel.fitup.device.model;

/** The server's watch-face download answer (the device layer keeps it). */
public class DownloadUiResultBean {
}
