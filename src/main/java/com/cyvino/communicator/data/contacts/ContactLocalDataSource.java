/*
 * Declares ContactLocalDataSource as a public class with no declared fields or methods.
 */
package com.cyvino.communicator.data.contacts;

public class ContactLocalDataSource {

}
