/*
 * Stand-in for the watch protocol library's weather report (not served here); its values come
 * with the health code that fills them.
 */
package com.renrilin.ukprotocollibary.v2.entity;

public class JWWeatherInfo {
}
