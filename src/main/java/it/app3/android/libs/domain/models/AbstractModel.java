package it.app3.android.libs.domain.models;

import java.io.Serializable;

/**
 * Models are Serializable, so they travel in Intent extras and in IStore.
 */
public abstract class AbstractModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
