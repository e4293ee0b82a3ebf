/*
 * Holds four text fields: a title, two content strings and a button.
 */
package com.evtetec.model.zenbelio;

public class AppointmentResult {

    public String title;
    public String content;
    public String content2;
    public String button;

    
}
