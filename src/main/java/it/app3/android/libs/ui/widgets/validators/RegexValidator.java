package it.app3.android.libs.ui.widgets.validators;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Requires the whole text to match a regular expression.
 */
public class RegexValidator extends AbstractValidator {

	private Pattern pattern;

	public RegexValidator(Context context, String errorMessage, String regex) {
		super(context);
		this.errorMessage = errorMessage;
		this.pattern = Pattern.compile(regex);
	}

	@Override
	public void validate(String text) throws ValidatorException {
		if (!pattern.matcher(text).matches())
			throw new ValidatorException(errorMessage);
	}
}
