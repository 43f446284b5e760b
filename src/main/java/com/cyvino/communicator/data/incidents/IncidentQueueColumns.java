/*
 * Holds the incident queue's column setup as a document whose form elements Jackson reads from and
 * writes to JSON. Full-form default and new elements are keyed maps, and the short-form ones are
 * plain collections. The two short-form maps carry no @JsonProperty annotation of their own.
 */
package com.cyvino.communicator.data.incidents;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.formBuilder.models.FormElement;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.LinkedHashMap;

public class IncidentQueueColumns extends BaseDocument
{
	/**
	 * Returned as both the document type and the document type id.
	 */
	public static final String DOCUMENT_TYPE = "incident_queue_columns";

	/**
	 * These four keys are the JSON names used by the annotated fields below.
	 */
	public static final String KEY_DEFAULT_ELEMENT = "default_elements";
	public static final String KEY_NEW_ELEMENT = "new_elements";
	public static final String KEY_SHORT_FORM_DEFAULT_ELEMENT = "short_form_default_elements";
	public static final String KEY_SHORT_FORM_NEW_ELEMENT = "short_form_new_elements";

	@JsonProperty(KEY_DEFAULT_ELEMENT)
	private LinkedHashMap<String, FormElement> defaultElements = null;
	@JsonProperty(KEY_NEW_ELEMENT)
	private LinkedHashMap<String, FormElement> newElements = null;

	@JsonProperty(KEY_SHORT_FORM_DEFAULT_ELEMENT)
	private Collection<FormElement> mShortFormDefaultCollection = null;
	@JsonProperty(KEY_SHORT_FORM_NEW_ELEMENT)
	private Collection<FormElement> mShortFormNewCollection = null;

	private LinkedHashMap<String, FormElement> shortFormDefaultElements = null;
	private LinkedHashMap<String, FormElement> shortFormNewElements = null;



	public LinkedHashMap<String, FormElement> getDefaultElements()
	{
		return defaultElements;
	}

	public LinkedHashMap<String, FormElement> getNewElements()
	{
		return newElements;
	}

	public Collection<FormElement> getShortFormDefaultCollection()
	{
		return mShortFormDefaultCollection;
	}

	public LinkedHashMap<String, FormElement> getShortFormDefaultElements()
	{
		return shortFormDefaultElements;
	}

	public Collection<FormElement> getShortFormNewCollection()
	{
		return mShortFormNewCollection;
	}

	public LinkedHashMap<String, FormElement> getShortFormNewElements()
	{
		return shortFormNewElements;
	}

	public void setDefaultElements(LinkedHashMap<String, FormElement> defaultElements)
	{
		this.defaultElements = defaultElements;
	}

	public void setNewElements(LinkedHashMap<String, FormElement> newElements)
	{
		this.newElements = newElements;
	}

	public void setShortFormDefaultCollection(Collection<FormElement> shortFormDefaultCollection)
	{
		mShortFormDefaultCollection = shortFormDefaultCollection;
	}

	public void setShortFormDefaultElements(LinkedHashMap<String, FormElement> shortFormDefaultElements)
	{
		this.shortFormDefaultElements = shortFormDefaultElements;
	}

	public void setShortFormNewCollection(Collection<FormElement> shortFormNewCollection)
	{
		mShortFormNewCollection = shortFormNewCollection;
	}

	public void setShortFormNewElements(LinkedHashMap<String, FormElement> shortFormNewElements)
	{
		this.shortFormNewElements = shortFormNewElements;
	}

	@Override
	public String getDocumentType()
	{
		return DOCUMENT_TYPE;
	}

	@Override
	public String getDocumentTypeId() {
		return DOCUMENT_TYPE;
	}

	@Override
	public String getKey()
	{
		return "";
	}

	@Override
	public String getValue() {
		return null;
	}
}
