/*
 * Declares ContactDao as a public class with no fields or methods.
 */
package com.cyvino.communicator.data.contacts;

public class ContactDao {

}
