package com.cyvino.communicator.data.message;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

/**
 * Subclassing TypeReference keeps List<Message> visible at runtime, so Jackson can build Message
 * elements.
 */
public class MessageRemoteDataSource$3$1 extends TypeReference<List<Message>>
{
    public final MessageRemoteDataSource$3 callback;

    public MessageRemoteDataSource$3$1(MessageRemoteDataSource$3 callback)
    {
        this.callback = callback;
    }
}
