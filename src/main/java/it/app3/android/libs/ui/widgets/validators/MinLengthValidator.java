package it.app3.android.libs.ui.widgets.validators;

import android.content.Context;

public class MinLengthValidator extends AbstractValidator {

	private int minLength;

	public MinLengthValidator(Context context, int minLength) {
		super(context);
		this.minLength = minLength;
	}

	@Override
	public void validate(String text) throws ValidatorException {
		if (text.length() < minLength)
			throw new ValidatorException(errorMessage);
	}
}
