package com.lannotro.nutrition.commons.dialog;

/**
 * Answer of a two-button dialog: yes for the confirming button, no for the other.
 */
public interface CustomDialogInterface {
    void yes();

    void no();
}
