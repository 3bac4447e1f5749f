package it.app3.android.libs.ui.widgets.validators;

import android.content.Context;

public class EmptyValidator extends AbstractValidator {

	public EmptyValidator(Context context) {
		super(context);
	}

	@Override
	public void validate(String text) throws ValidatorException {
		if (text.length() == 0)
			throw new ValidatorException(errorMessage);
	}
}
