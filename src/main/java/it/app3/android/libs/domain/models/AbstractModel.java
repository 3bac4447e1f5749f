// The library's base model: models are Serializable (Intent extras, IStore).
package it.app3.android.libs.domain.models;

import java.io.Serializable;

public abstract class AbstractModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
