package com.eltavel.fitup.common;

/** A watch type the server lists (the device layer keeps the list). */
public class DeviceTypeInfoItem {
}
