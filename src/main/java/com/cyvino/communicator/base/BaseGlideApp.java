package com.cyvino.communicator.base;

import c.d.a.o.a_2;

/**
 * Adds nothing of its own to the class it extends.
 */
public class BaseGlideApp extends a_2 {
}
