package com.evtetec.offer.home.discovery.videos;

/**
 * The side towards which the front card of the video stack leaves when the user moves on.
 */
public enum VideoDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
