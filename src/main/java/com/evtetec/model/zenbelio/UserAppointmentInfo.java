/*
 * Holds a single int, appointment_status, with no constructor or methods.
 */
package com.evtetec.model.zenbelio;

public class UserAppointmentInfo {

    /**
     * appointment_status : 1,
     */

    public int appointment_status;

    
}
