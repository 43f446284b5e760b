package com.cyvino.communicator.ui.support;

import java.util.ArrayList;

/** The rows a list screen shows, handed to its fragment by the screen (ActSupport, on each create). */
public class ListHolder<T> {

    public final ArrayList<T> items = new ArrayList<>();
}
