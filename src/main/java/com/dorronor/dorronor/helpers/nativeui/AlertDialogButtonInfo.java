/*
 * Holds the label of one alert dialog button; the text starts empty, not null.
 */
package com.dorronor.dorronor.helpers.nativeui;

public class AlertDialogButtonInfo {
    public String text = "";
    public AlertDialogButtonInfo() {}
}
