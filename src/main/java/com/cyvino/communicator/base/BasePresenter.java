package com.cyvino.communicator.base;

import android.content.Context;

/**
 * Base of the app's form presenters: the screen that created the presenter sets its context and
 * itself as the view, and clears the view when it is destroyed.
 */
public class BasePresenter {

    public Context context;
    public Object view;
}
