/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.cyvino.communicator.data.attachmentlist;

public class AttachmentListDao {
}
