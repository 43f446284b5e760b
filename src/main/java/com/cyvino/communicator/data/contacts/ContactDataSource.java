/*
 * Declares ContactDataSource as a public interface that requires no methods of implementers.
 */
package com.cyvino.communicator.data.contacts;

public interface ContactDataSource {

}
