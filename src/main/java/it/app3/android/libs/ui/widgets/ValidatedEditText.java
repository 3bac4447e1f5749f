/*
 * EditText that keeps a list of validators and runs them over its current text when validate() is
 * called and whenever it loses focus. Every validator runs, each failure message is collected, and
 * the first message is shown with setError. Adding a max-length or length validator also installs
 * an input length filter, which stops typing beyond that length.
 */
package it.app3.android.libs.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import it.app3.android.libs.ui.widgets.validators.AbstractValidator;
import it.app3.android.libs.ui.widgets.validators.LengthValidator;
import it.app3.android.libs.ui.widgets.validators.MaxLengthValidator;
import it.app3.android.libs.ui.widgets.validators.ValidatorException;

import java.util.ArrayList;
import java.util.List;

public class ValidatedEditText extends EditText {

	protected final static String TAG = "ValidatedEditText";
	
	protected List<AbstractValidator> validators = new ArrayList<AbstractValidator>();
	
	protected List<String> errorsMessages = new ArrayList<String>();
	
	protected boolean valid;
	
	public ValidatedEditText(Context context) {
		super(context);
	}

	public ValidatedEditText(Context context, AttributeSet attrs) {
		super (context, attrs);
	}

	public ValidatedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void addValidator(AbstractValidator validator) {
		validators.add(validator);
		if(validator instanceof MaxLengthValidator){
			InputFilter[] filtersArray = new InputFilter[1];
			filtersArray[0] = new InputFilter.LengthFilter(((MaxLengthValidator) validator).getMaxLength());
			// setFilters replaces all current filters with this single one. The last length-type
			// validator added therefore sets the typing limit, and filters installed elsewhere are
			// dropped.
			setFilters(filtersArray);
			
		} else if (validator instanceof LengthValidator){
			InputFilter[] filtersArray = new InputFilter[1];
			filtersArray[0] = new InputFilter.LengthFilter(((LengthValidator) validator).getLength());
			setFilters(filtersArray);
		} 
		
	}
	
	public boolean validate() {
		// A new list on each run keeps messages from earlier calls from piling up.
		errorsMessages = new ArrayList<String>();
		setValid(true);
		for (int i = 0; i < validators.size(); i++) {
			try{
				validators.get(i).validate(getText().toString());	
			} catch (ValidatorException e) {
				errorsMessages.add(e.getMessage());
				setValid(false);
			}
		}
		// When the field is invalid, the list has at least one entry, because setValid(false) only
		// follows an add. So get(0) in updateErrorMessage is in range.
		updateErrorMessage();
		// With no validators the field is always valid and any shown error is cleared.
		return isValid();
	}
	
	private void updateErrorMessage(){
		if(isValid())
			setError(null);
		else
			setError(errorsMessages.get(0));
	}
	
	public boolean isValid(){
		return valid;
	}

	protected void setValid(boolean valid) {
		this.valid = valid;
	}

	public void removeAllValidators() {
		// Clears the validators only; a length filter installed by addValidator stays in place.
		validators.clear();
	}

	/**
	 * Validates the content when the field loses focus.
	 */
	@Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Validation runs only when focus is lost; gaining focus does nothing beyond the
		// superclass.
		if(focused == false)
			validate();
	}

}
