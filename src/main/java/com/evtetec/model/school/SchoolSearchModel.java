/*
 * Wraps a single data string and does no parsing of its own.
 */
package com.evtetec.model.school;

public class SchoolSearchModel {

    public String data;

}
