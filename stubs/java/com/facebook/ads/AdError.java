package com.facebook.ads;

/**
 * Stand-in for the ad service's AdError: the stand-in never fails, so none is made.
 */
public class AdError {
}
