package it.app3.android.libs.ui.widgets.validators;

import android.content.Context;
import android.util.Patterns;

public class EmailValidator extends AbstractValidator {

	public EmailValidator(Context context) {
		super(context);
	}

	@Override
	public void validate(String text) throws ValidatorException {
		if (!Patterns.EMAIL_ADDRESS.matcher(text).matches())
			throw new ValidatorException(errorMessage);
	}
}
