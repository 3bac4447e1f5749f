package it.app3.android.libs.ui.widgets.validators;

import android.content.Context;

/**
 * Allows at most a given length; ValidatedEditText also limits input to it.
 */
public class MaxLengthValidator extends AbstractValidator {

	private int maxLength;

	public MaxLengthValidator(Context context, int maxLength) {
		super(context);
		this.maxLength = maxLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	@Override
	public void validate(String text) throws ValidatorException {
		if (text.length() > maxLength)
			throw new ValidatorException(errorMessage);
	}
}
