package com.eltavel.fitup.deviceopt.model;

/** The watch's answer once its automatic heart-rate detection is on (the listeners read nothing from it). */
public class HrDetect {
}
