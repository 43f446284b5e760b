/*
 * Implements the empty comments-list source interface and adds no members of its own.
 */
package com.cyvino.communicator.data.commentsList;

public class CommentsListRemoteDataSource implements CommentsListDataSource {
}
