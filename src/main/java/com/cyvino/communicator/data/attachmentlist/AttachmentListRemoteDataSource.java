/*
 * Implements the empty attachment-list source interface and adds no members of its own.
 */
package com.cyvino.communicator.data.attachmentlist;

public class AttachmentListRemoteDataSource implements AttachmentListDataSource{
}
