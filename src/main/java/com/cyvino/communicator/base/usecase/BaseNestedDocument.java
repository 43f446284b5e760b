/*
 * Document for entries nested under a parent, adding a parent id, option name, count, message
 * protocol, extra map and nested id for subclasses to supply.
 */
package com.cyvino.communicator.base.usecase;

import com.cyvino.communicator.base.BaseDocument;

import java.util.Map;

public abstract class BaseNestedDocument extends BaseDocument {

    public abstract long getParentId();


    public abstract String getOptionName();


    public abstract int getHowMany();


    public abstract String getProtocolToHandleMessage();

    public abstract Map<String, Object> getOther();

    public abstract String getNestedId();
}
