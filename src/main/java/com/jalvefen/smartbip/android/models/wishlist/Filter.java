package com.jalvefen.smartbip.android.models.wishlist;

import it.app3.android.libs.domain.models.AbstractModel;

/**
 * Common base of Category and Flyer. The fields are protected so that each subclass fills them in
 * its own fillFromJSON.
 */
public class Filter extends AbstractModel {
	
	/** ID univoco della classe seriale */
	private static final long serialVersionUID = 71021514489233461L;

	/** Id del filtro */
	protected String id;
	
	/** Nome del filtro */
	protected String name;

	/**
	 * Restituisce l'id del filtro
	 * @return id del filtro
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Restituisce il nome del filto
	 * @return nome filtro
	 */
	public String getName() {
		return name;
	}
}
