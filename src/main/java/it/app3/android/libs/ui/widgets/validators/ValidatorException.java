package it.app3.android.libs.ui.widgets.validators;

/**
 * Its message is shown as the field error.
 */
public class ValidatorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidatorException(String message) {
		super(message);
	}
}
