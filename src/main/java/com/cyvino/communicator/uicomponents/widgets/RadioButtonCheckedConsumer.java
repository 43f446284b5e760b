package com.cyvino.communicator.uicomponents.widgets;

import android.widget.CompoundButton;

import e.b.c0.g_2;

/**
 * Implements g_2 for CompoundButton and declares no members of its own.
 */
public class RadioButtonCheckedConsumer implements g_2<CompoundButton> {
}
