/*
 * Stand-in for the ad SDK's AdRequest: carries nothing, since no ad is ever loaded.
 */
package com.google.ads;

public class AdRequest {
}
