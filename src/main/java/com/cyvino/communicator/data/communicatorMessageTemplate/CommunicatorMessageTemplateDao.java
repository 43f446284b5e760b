/*
 * Declares an empty class that has no fields, constructors or methods.
 */
package com.cyvino.communicator.data.communicatorMessageTemplate;

public class CommunicatorMessageTemplateDao {
}
