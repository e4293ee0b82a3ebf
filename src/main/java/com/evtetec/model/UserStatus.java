/*
 * Four boolean flags about the user's account state, each false when unset.
 */
package com.evtetec.model;

public class UserStatus {
    public boolean has_verified_mobile;
    public boolean has_abroad_wish;
    public boolean has_three_steps;
    public boolean is_can_change_wish;
}
