/*
 * Declares no fields or methods, so Gson fills nothing into its instances.
 */
package com.bellatia.dashboard.school;

public class School_ {

}
