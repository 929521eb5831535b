/*
 * Input to showAlertDialog: an empty title or message is left out, and each null button info drops
 * that button.
 */
package com.dorronor.dorronor.helpers.nativeui;

public class AlertDialogInfo {
    public String title = "";
    public String message = "";

    public AlertDialogButtonInfo positiveButtonInfo;
    public AlertDialogButtonInfo negativeButtonInfo;
    public AlertDialogButtonInfo neutralButtonInfo;

    public AlertDialogInfo() {}
}
