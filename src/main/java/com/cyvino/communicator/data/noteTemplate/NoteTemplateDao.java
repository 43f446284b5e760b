/*
 * Declares an empty public class that holds no state or behavior.
 */
package com.cyvino.communicator.data.noteTemplate;

public class NoteTemplateDao {
}
