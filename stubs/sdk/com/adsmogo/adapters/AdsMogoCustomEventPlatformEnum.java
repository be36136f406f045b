/*
 * Stand-in for the ad network's list of custom ad platforms: this stand-in has none.
 */
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
}
