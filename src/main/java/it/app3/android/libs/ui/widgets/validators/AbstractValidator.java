// The library's field validator base: validate throws with the error message when invalid.
package it.app3.android.libs.ui.widgets.validators;

import android.content.Context;

public abstract class AbstractValidator {

	protected String errorMessage;

	public AbstractValidator(Context context) {
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public abstract void validate(String text) throws ValidatorException;
}
