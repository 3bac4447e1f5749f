package it.app3.android.libs.ui.widgets.validators;

import android.content.Context;

/**
 * A field validator: validate throws with the error message when the text is invalid.
 */
public abstract class AbstractValidator {

	protected String errorMessage;

	public AbstractValidator(Context context) {
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public abstract void validate(String text) throws ValidatorException;
}
