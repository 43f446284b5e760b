/*
 * Captures the generic type List<Message> so Jackson can deserialize JSON arrays; the callback is
 * only stored.
 */
package com.cyvino.communicator.data.message;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

public class MessageListTypeReference extends TypeReference<List<Message>>
{
    public final PreviousMessagesCallback callback;

    public MessageListTypeReference(PreviousMessagesCallback callback)
    {
        this.callback = callback;
    }
}
