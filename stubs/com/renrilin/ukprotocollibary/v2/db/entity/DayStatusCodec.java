/*
 * Part of the stand-in for the watch protocol library's stored assessments (not served here): an
 * assessment's day list kept as one int. A leading 1 bit is followed by two bits a day, first day
 * highest (1 day, 2 night), so the value grows as days are added and worn.
 */
package com.renrilin.ukprotocollibary.v2.db.entity;

import com.renrilin.ukprotocollibary.v2.entity.JWCycleDayStatus;

import java.util.ArrayList;
import java.util.List;

class DayStatusCodec {

    static int encode(List<JWCycleDayStatus> list) {
        if (list == null) {
            return 0;
        }
        int value = 1;
        for (JWCycleDayStatus status : list) {
            value = (value << 2) | (status.day != 0 ? 1 : 0) | (status.night != 0 ? 2 : 0);
        }
        return value;
    }

    static List<JWCycleDayStatus> decode(int value) {
        List<JWCycleDayStatus> list = new ArrayList<>();
        for (int shift = (31 - Integer.numberOfLeadingZeros(value)) - 2; shift >= 0; shift -= 2) {
            JWCycleDayStatus status = new JWCycleDayStatus();
            status.day = (value >> shift) & 1;
            status.night = (value >> (shift + 1)) & 1;
            list.add(status);
        }
        return list;
    }
}
