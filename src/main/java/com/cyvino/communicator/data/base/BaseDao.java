package com.cyvino.communicator.data.base;

/**
 * Base of the Couchbase Lite DAOs; the DAOs use nothing from it.
 */
public abstract class BaseDao {
}
