package com.lordavia.lordavia.custom_dialog;

/** Confirmation declares a field of this type and never makes one. */
public class PwdAlert {
}
