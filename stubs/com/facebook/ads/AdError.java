package com.facebook.ads;

/**
 * Stand-in for Audience Network's load error. The stand-in's loads never fail.
 */
public class AdError {
}
