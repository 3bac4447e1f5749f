/*
 * Lists all smartlists and lets the user pick the current one, create, rename or delete lists.
 * refreshData rebuilds the adapter from the database after each change and on resume. The
 * edit-mode flag, toggled from the action bar, is exposed to each SmartlistDto through the
 * listener interface. Delete and edit callbacks come from the dtos, and the chosen list id is
 * stored in the preferences, where other screens read the current smartlist.
 */
package com.jalvefen.smartbip.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.database.SmartlistDatabase;
import com.jalvefen.smartbip.android.dto.SmartlistDto;
import com.jalvefen.smartbip.android.helpers.ViewHelper;
import com.jalvefen.smartbip.android.models.smartlist.Smartlist;
import com.jalvefen.smartbip.android.ui.widgets.ActionBar;

import it.app3.android.libs.domain.adapters.SimpleDtoAdapter;
import it.app3.android.libs.ui.dto.AbstractDto;

import java.util.List;

public class SmartlistManagerActivity extends Activity implements SmartlistDto.SmartlistDtoListener {

	private SimpleDtoAdapter<Smartlist, SmartlistDto> adapter;

	private boolean editMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.smartlist_manager_activity);
		adapter = new SimpleDtoAdapter<Smartlist, SmartlistDto>(this);

		ListView listView = (ListView) findViewById(R.id.smartlist_manager_listview);
		listView.setAdapter(adapter);

		adapter.setOnClickListener(new SimpleDtoAdapter.OnClickListener() {

			@Override
			public void onClick(AbstractDto<?> dto, SimpleDtoAdapter<?, ?> adapter, View clickedView) {
				Smartlist list = ((SmartlistDto) dto).getItem();
				// Selecting a row makes that list the current one in the preferences and closes
				// the screen.
				MSSApplication.getPreferences().setSmartlistId(list.getId());

				refreshData();
				finish();
			}

		});

		setupActionBar();
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshData();
	}

	@Override
	public boolean isEditMode() {
		return editMode;
	}

	private void refreshData() {
		// The adapter is cleared and fully rebuilt from the list headers, so it always mirrors the
		// database after any change.
		adapter.clear();

		SmartlistDatabase db = new SmartlistDatabase(this);
		db.open();
		List<Smartlist> smartlists = db.fetchAllSmartlistsHeaders();
		db.close();

		for (Smartlist smartlist : smartlists) {
			adapter.add(new SmartlistDto(smartlist, this));
		}

		adapter.notifyDataSetChanged();
	}

	protected void saveListInDatabase(String title) {
		Smartlist list = new Smartlist(title);

		SmartlistDatabase database = new SmartlistDatabase(this);
		database.open();
		database.createNewSmartlist(list);
		database.close();

		refreshData();
	}

	private void toggleEditMode() {
		setEditMode(!editMode);
	}

	private void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// The adapter is notified so rows redraw for the new mode; the add button in the footer is
		// hidden while editing.
		adapter.notifyDataSetChanged();
		((ActionBar) findViewById(R.id.actionbar)).setRightButtonText(editMode ? getString(R.string.done)
				: getString(R.string.edit));

		ViewHelper.setVisible(this, R.id.smartlist_footer_add_button, !editMode);
	}

	@Override
	public void onDeleteClick(Smartlist list) {
		SmartlistDatabase db = new SmartlistDatabase(this);
		db.open();
		List<Smartlist> smartlists = db.fetchAllSmartlistsHeaders();
		// The last remaining list is never deleted. If the deleted list was the current one, the
		// first remaining header becomes current.
		if (smartlists.size() > 1) {
			db.deleteSmartlist(list);
			if (list.getId().equals(MSSApplication.getPreferences().getSmartlistId())) {
				MSSApplication.getPreferences().setSmartlistId(db.fetchAllSmartlistsHeaders().get(0).getId());
			}
		}
		db.close();

		refreshData();
	}

	public void onAddButtonClick(View v) {
		// A null list tells onEditClick to create a new list instead of renaming one.
		onEditClick(null);
	}

	@Override
	public void onEditClick(final Smartlist list) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.smartlist_edit_list_name));

		View layout = getLayoutInflater().inflate(R.layout.dialog_edit_list, null);
		final EditText editText = (EditText) layout.findViewById(R.id.dialog_list_edittext);

		if (list != null) {
			editText.setText(list.getTitle());
		}

		builder.setView(layout);

		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			// Left empty on purpose: the real handler is attached in onShow, so the dialog is not
			// closed automatically by the default button.
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);

		final AlertDialog dialog = builder.create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// All spaces are removed, e.g. "My list" is saved as "Mylist"; a name that
						// is empty after this keeps the dialog open.
						String text = editText.getText().toString().replace(" ", "");

						if (text.length() > 0) {
							if (list != null) {
								list.setTitle(text);
								updateListInDatabase(list);
							} else {
								saveListInDatabase(text);
							}

							// The dialog closes only after a non-empty name is saved or updated.
							dialog.dismiss();
						}
					}
				});
			}
		});
		
		dialog.show();
	}

	private void updateListInDatabase(Smartlist list) {
		SmartlistDatabase database = new SmartlistDatabase(this);
		database.open();
		database.updateSmartlist(list);
		database.close();

		refreshData();
	}

	public void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

		// Existing buttons are removed first, so the action bar ends up with just the edit toggle
		// on the right.
		actionBar.removeLeftButton();
		actionBar.removeRightButton();

		actionBar.createRightButton(getString(R.string.edit), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleEditMode();
			}
		});
	}
}
