/*
 * Declares an empty interface that the local and remote attachment-list sources implement.
 */
package com.cyvino.communicator.data.attachmentlist;

public interface AttachmentListDataSource {
}
