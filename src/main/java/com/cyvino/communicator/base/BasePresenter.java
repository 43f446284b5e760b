package com.cyvino.communicator.base;

import android.content.Context;

/**
 * Base of the app's form presenters: the screen that created the presenter sets its context and
 * itself as the view (or as the host of the presenter's forms), and clears the view when it is
 * destroyed.
 */
public class BasePresenter {

    public Context context;
    public Object view;
    public Object host;
}
