package com.evtetec.model.school;

/**
 * 瞬间
 */
public class schoolTheMoment {
}
