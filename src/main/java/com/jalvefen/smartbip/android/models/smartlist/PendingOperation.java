package com.jalvefen.smartbip.android.models.smartlist;

import it.app3.android.libs.domain.models.AbstractModel;

import java.util.Date;

/**
 * Modifica locale in attesa di essere inviata al servizio smartlist
 */
public class PendingOperation extends AbstractModel {

	private static final long serialVersionUID = -3604423217904563318L;

	public enum Type {
		Smartlist, Favorite
	}

	public enum Operation {
		Upsert, Delete
	}

	private Type type;

	/** Id della lista, o codice dell'elemento per i preferiti */
	private String id;

	private Date updated;

	private Operation operation;

	public void setType(Type type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}
}
