/*
 * Stand-in for the watch protocol library's body-fat result (not served here); its values come
 * with the health code that reads them.
 */
package com.renrilin.ukprotocollibary.v2.entity;

public class JWBodyFatInfo {
}
