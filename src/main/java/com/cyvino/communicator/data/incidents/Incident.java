package com.cyvino.communicator.data.incidents;

/**
 * An incident as the older list callbacks (IncidentDataSource.LoadIncidentCallbacks, newIncident,
 * updateIncident) name it; missing from the decompiled tree, and no caller reads anything from it.
 */
public class Incident {
}
