package it.app3.android.libs.ui.widgets.validators;

import android.content.Context;

/**
 * Requires an exact length; ValidatedEditText also limits input to it.
 */
public class LengthValidator extends AbstractValidator {

	private int length;

	public LengthValidator(Context context, int length) {
		super(context);
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	@Override
	public void validate(String text) throws ValidatorException {
		if (text.length() != length)
			throw new ValidatorException(errorMessage);
	}
}
