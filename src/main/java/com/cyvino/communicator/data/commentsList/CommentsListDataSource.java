/*
 * Declares an empty interface that the local and remote comments-list sources implement.
 */
package com.cyvino.communicator.data.commentsList;

public interface CommentsListDataSource {
}
