/*
 * Lets the member edit their contact entries as a list, one entry per ContactType, and saves them
 * to the server. onCreate splits every ContactType into selectedTypes (has a value in the member
 * info and appears in the list) or availableTypes (offered by the add dialog). addContact and
 * removeContact move a type between the two sets and mark the form dirty. The add dialog is
 * rebuilt on each button press, and its positive button, via AddContactShowListener and
 * SaveContactClickListener, calls addContact. saveForm copies the list into a MemberContact and
 * posts it asynchronously, and onResponse hides the not-saved notice on success.
 */
package com.obmetra.android.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.DialogFactory;
import com.obmetra.android.helpers.FormValidator;
import com.obmetra.android.helpers.MemberInfoUtils;
import com.obmetra.android.helpers.ResponseCallback;
import com.obmetra.android.helpers.ServerResponseHandler;
import com.obmetra.android.net.ApiClient;
import com.obmetra.service.EditProfileRequest;
import com.obmetra.service.EditProfileResponse;
import com.obmetra.service.MemberContact;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.Response;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.ByteArrayEntity;

public class EditContactActivity extends EditFormActivity implements
		DialogInterface.OnClickListener, OptionSingleSelector.OnChangeListener, ResponseCallback {
	protected static final String TAG = EditFormActivity.class
			.getSimpleName();
	/**
	 * This is the same list the ContactAdapter wraps, so adapter add and remove calls change it
	 * too.
	 */
	List<ContactItem> contactItems;
	ContactAdapter contactAdapter;
	/**
	 * Types not in the list yet; the add dialog's spinner offers only these.
	 */
	Set<ContactType> availableTypes;
	/**
	 * Types currently in the list; addContact and removeContact keep each ContactType in exactly
	 * one of this set and availableTypes.
	 */
	Set<ContactType> selectedTypes;
	/**
	 * Latest add dialog, replaced on each add-button press.
	 */
	AlertDialog addDialog;

	/**
	 * Copies each list entry onto a new MemberContact by its type, so types removed from the list
	 * are simply not set on it, then posts the request as UTF-8 JSON bytes. It returns true at
	 * once; the result arrives later through the ServerResponseHandler, which is given this
	 * activity as callback and EditProfileResponse as the expected type.
	 */
	@Override
	protected boolean saveForm() {
		ApiClient apiClient = ApiClient.getBaseInstance();
		MemberContact contact = new MemberContact();
		EditProfileRequest request = new EditProfileRequest();
		for (int i = 0; i < contactAdapter.getCount(); i++) {
			MemberInfoUtils.setContactValue(contact,
					contactAdapter.getItem(i).contactType,
					contactAdapter.getItem(i).value);
		}

		request.setContact(contact);
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(OrmLiteFragmentActivity.serializer.toJson(request)
					.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The base class's onResponse dismisses this once the server answers.
		progressDialog.show();

		apiClient.postAsync(this, "json/EditContactService", entity,
				"application/json;charset=UTF-8", new ServerResponseHandler(
				 this,
						this,
						EditProfileResponse.class));

		return true;
	}

	/**
	 * Runs the base version, then for an EditProfileResponse overwrites its text with the server's
	 * errors joined by newlines, e.g. errors a and b give "a\nb" with no trailing newline; a null
	 * error list shows "unknown error".
	 */
	@Override
	protected void showErrors(TextView txtErrorMsg, Response response) {
		super.showErrors(txtErrorMsg, response);
		if (response instanceof EditProfileResponse) {
			EditProfileResponse editProfileResponse = (EditProfileResponse) response;
			String errorMsg = "";
			if (editProfileResponse.getErrors() != null) {
				int count = 0;
				for (String errorLabel : editProfileResponse.getErrors()) {
					if (count > 0) {
						errorLabel = "\n" + errorLabel;
					}
					errorMsg += errorLabel;
					count++;
				}
			} else {
				errorMsg = "unknown error";
			}
			txtErrorMsg.setText(errorMsg);
		}

	}
	
    /**
     * Moving the type out of availableTypes means the next add dialog no longer offers it; the
     * not-saved notice stays visible until a successful save hides it.
     */
    public void addContact(ContactType type, String value) {
        selectedTypes.add(type);
        availableTypes.remove(type);
    	contactAdapter.add(new ContactItem(type, value));
    	contactAdapter.notifyDataSetChanged();
    	changeTracker.markDirty();
    	
    	showViews(findViewById(R.id.txtNotSavedYet));
    }

    /**
     * Builds a new dialog whose spinner lists a copy of availableTypes taken now, in HashSet
     * iteration order rather than enum order. Both buttons get empty listeners here; the positive
     * button's real handling is attached by AddContactShowListener once the dialog shows.
     */
    public AlertDialog createAddContactDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.add_contact_item_dialog, null);
		final Spinner spinner = (Spinner) dialogLayout.findViewById(R.id.spinContactType);
		final TextView valueView = (TextView) dialogLayout.findViewById(R.id.txtContactValue);

		ArrayList<ContactType> typeList = new ArrayList<ContactType>();
		typeList.addAll(availableTypes);
		// Both views are overridden so the spinner and its drop-down show getLabel() instead of
		// the toString() an ArrayAdapter would display.
		ArrayAdapter<ContactType> dataAdapter = new ArrayAdapter<ContactType>(
				this, android.R.layout.simple_list_item_1, typeList) {
			@Override
			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				// call super
				View dropView = super.getDropDownView(position, convertView,
						parent);
				if (dropView instanceof TextView) {
					TextView txtView = (TextView) dropView;
					txtView.setText(getItem(position).getLabel());
				}
				return dropView;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View textView = super.getView(position, convertView, parent);
				if (textView instanceof TextView) {
					TextView txtView = (TextView) textView;
					txtView.setText(getItem(position).getLabel());
				}
				return textView;
			}
		};

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);

		builder.setTitle(R.string.add_contact)
				.setView(dialogLayout)
				.setPositiveButton(R.string.add,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
							}
						});

		AlertDialog dialog = builder.create();


	/*
	 * Prevent the dialog box from dismissing automatically on positive click
	 */


        dialog.setOnShowListener(new AddContactShowListener(this, dialog, spinner, valueView));

		return dialog;
	}

	/**
	 * Walks the adapter backwards so removing an entry does not shift the ones still to be
	 * visited; every entry of the type is removed and each removal marks the form dirty. The type
	 * returns to availableTypes whether or not an entry was found.
	 */
	public void removeContact(ContactType contactType) {
		for (int i = contactAdapter.getCount() - 1; i >= 0; i--) {
			ContactItem contact = contactAdapter.getItem(i);
			if (contact.contactType == contactType) {
				// ArrayAdapter.remove goes by equals, which for ContactItem compares only owner
				// and type, not value.
				contactAdapter.remove(contact);
				changeTracker.markDirty();
			}
		}

		selectedTypes.remove(contactType);
		availableTypes.add(contactType);
		contactAdapter.notifyDataSetChanged();
    	showViews(findViewById(R.id.txtNotSavedYet));
	}

	/**
	 * The base class handles the progress dialog, error display and dirty state; a successful save
	 * here also hides the notice that addContact and removeContact show.
	 */
	@Override
	public void onResponse(Response response) {
		super.onResponse(response);
		if (response.isSuccess()) {
			hideViews(findViewById(R.id.txtNotSavedYet));
		}

	}

	@Override
	public void onChange(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	/**
	 * Must create changeTracker, unsavedChangesDialog and progressDialog, which the base class
	 * uses on back navigation, save responses and errors.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    globalState.trackScreen("/" + EditContactActivity.class.getSimpleName());
	    changeTracker = new FormValidator(this);
	    unsavedChangesDialog = new DialogFactory(this, this);
		MemberInfo memberInfo = globalState.getMemberInfo();
		setContentView(R.layout.edit_contact);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		contactItems = new ArrayList<ContactItem>();
		availableTypes = new HashSet<ContactType>();
		selectedTypes = new HashSet<ContactType>();
		// A non-null value puts the type in the list and selectedTypes, otherwise it goes to
		// availableTypes.
		for (ContactType t : ContactType.values()) {
			String value = MemberInfoUtils.getContactValue(memberInfo.getContact(), t);
			if (value != null) {
				contactItems.add(new ContactItem(t, value));
				selectedTypes.add(t);
			} else {
				availableTypes.add(t);
			}
		}

		contactAdapter = new ContactAdapter(this, contactItems);
		((ListView)findViewById(R.id.contact_item_list)).setAdapter(contactAdapter);

		findViewById(R.id.btnAddContact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addDialog = createAddContactDialog();
				addDialog.show();
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.saving));
		
	}

	/**
	 * Renders each entry as a row with its type label, its value and a remove icon.
	 */
	class ContactAdapter extends ArrayAdapter<ContactItem> {
		private final Context context;
		private final List<ContactItem> items;

		public ContactAdapter(Context context, List<ContactItem> items) {
			super(context, R.layout.profile_menu_item, items);
			this.context = context;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.contact_item_table_row,
					parent, false);
			TextView txtContactName = (TextView) rowView
					.findViewById(R.id.txtContactItemName);
			TextView txtContactValue = (TextView) rowView
					.findViewById(R.id.txtContactItemValue);
			View imgRemove = rowView
					.findViewById(R.id.imgRemove);
			// items is the list the adapter holds, so position indexes the current entries.
			final ContactItem item = items.get(position);
			txtContactName.setText(item.contactType.getLabel());
			txtContactValue.setText(item.value);
			// Removal goes by type, so every entry of that type disappears, not only this row.
			imgRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					removeContact(item.contactType);
				}
			});
			return rowView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu items for use in the action bar
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.edit_profile_action_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The save action runs saveForm and consumes the event; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	        case R.id.action_save:
	        	saveForm();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	/**
	 * One list row holding a contact type and its text value; equals and hashCode use only the
	 * owning activity and the type, so two entries of one type in one activity are equal whatever
	 * their values.
	 */
	private class ContactItem {
		public ContactType contactType;
		public String value;

		public ContactItem(ContactType contactType, String value) {
			this.contactType = contactType;
			this.value = value;
		}

		/**
		 * Gives equals a way to reach another item's enclosing activity, which Java has no direct
		 * syntax for.
		 */
		private EditContactActivity getOwner() {
			return EditContactActivity.this;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			Class<?> clazz = obj.getClass();
			// Requires an exact class match, so a subclass instance is never equal to a
			// ContactItem.
			if (ContactItem.class != clazz) {
				return false;
			}
			ContactItem other = (ContactItem) obj;
			if (!getOwner().equals(other.getOwner()))
				return false;
			if (contactType != other.contactType)
				return false;
			return true;
		}

		/**
		 * Combines owner then type as 31 * (31 * 1 + ownerHash) + typeHash, using 0 for a null
		 * type, which matches the fields equals compares.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOwner().hashCode();
			result = prime * result
					+ ((contactType == null) ? 0 : contactType.hashCode());
			return result;
		}

		@Override
		public String toString() {
			return "ContactItem [value=" + value + ", name=" + contactType
					+ "]";
		}
	}
}
