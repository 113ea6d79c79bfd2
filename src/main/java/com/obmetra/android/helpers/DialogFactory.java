/*
 * Builds preconfigured AlertDialog.Builder instances for one activity; each method returns the
 * builder unshown, so the caller can adjust it and then call show or create. The cancelListener
 * given at construction is attached to the dismissing buttons of every builder except the invite
 * and promote-code ones, which have no dialog buttons and react through views inside an inflated
 * layout instead. The invite and promote-code builders cast the application object to GlobalState,
 * so the activity must belong to that application class.
 */
package com.obmetra.android.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obmetra.a.R;
import com.obmetra.android.GlobalState;
import com.obmetra.service.MemberInfo;

public class DialogFactory {
	/**
	 * Context for every builder, inflater, string lookup and started intent; held for the
	 * factory's whole lifetime.
	 */
	private Activity activity;

	/**
	 * Shared by all dismissing buttons; if it is null those buttons only dismiss the dialog.
	 */
	private DialogInterface.OnClickListener cancelListener;

	public DialogFactory(Activity activty,
			DialogInterface.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
		activity = activty;
	}

	/**
	 * The object name becomes the whole message, so callers pass the full confirmation text;
	 * confirmListener sits on the neutral button and cancel on the negative one.
	 */
	public AlertDialog.Builder createDeleteDialog(String objName,
			DialogInterface.OnClickListener confirmListener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setMessage(objName);
		ad.setNeutralButton(R.string.delete, confirmListener);
		ad.setNegativeButton(R.string.cancel, cancelListener);
		return ad;
	}

	public AlertDialog.Builder createErrorDialog(String errorDesc) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(R.string.error);
		ad.setMessage(errorDesc);
		ad.setNeutralButton(R.string.confirm, cancelListener);
		return ad;
	}

	public AlertDialog.Builder createServerErrorDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(R.string.error);
		ad.setMessage(R.string.error_server_unreachable);
		ad.setNeutralButton(R.string.confirm, cancelListener);
		return ad;
	}

	/**
	 * Inflates the invite layout, picks description texts by the stored gender and by whether any
	 * invite was sent, then hides every section and re-shows only the edit-profile one when the
	 * member qualifies; sentInvite is also the format argument of the chosen string.
	 */
	public AlertDialog.Builder createInviteDialog(MemberInfo member, int sentInvite,
			View.OnClickListener profileListener, View.OnClickListener aboutVipListener) {
		final AlertDialog.Builder ad = new AlertDialog.Builder(activity);

		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflating with a null parent means the layout root's own layout parameters are ignored;
		// the dialog supplies the container through setView.
		View view = inflater.inflate(R.layout.upgrad_or_profile_dialog,
				null);

		ViewGroup lytNoTokenFemale = (ViewGroup) view
				.findViewById(R.id.lyt_no_token_female);
		ViewGroup lytEditProfile = (ViewGroup) view
				.findViewById(R.id.lyt_edit_profile);
		ViewGroup lytPendingApproval = (ViewGroup) view
				.findViewById(R.id.lyt_pending_approval);
		ViewGroup lytUpgradeVip = (ViewGroup) view
				.findViewById(R.id.lyt_upgarde_vip);
		ViewGroup lytAboutVipInvite = (ViewGroup) view
				.findViewById(R.id.lyt_about_vip_invite);

		lytUpgradeVip.setVisibility(View.GONE);

		GlobalState state = (GlobalState) activity.getApplication();
		TextView txtEditProfileDesc = (TextView) view
				.findViewById(R.id.txt_edit_profile_description_1);

		TextView txtNoTokenDesc1 = (TextView) view
				.findViewById(R.id.no_token_description_1);

		String msg = "Gender = " + state.getGender();
		String.format(msg);
		// Gender 2 takes the _f strings and any other value the _m ones, but with sentInvite 0
		// both branches use the same no-token text.
		if (state.getGender() == 2) {
			if (sentInvite == 0) {
				txtEditProfileDesc.setText(activity.getString(
						R.string.edit_profile_description_1_m_no_token,
						sentInvite));
			} else {
				txtEditProfileDesc.setText(activity.getString(
						R.string.edit_profile_description_1_f, sentInvite));
			}
			txtEditProfileDesc.invalidate();

			txtNoTokenDesc1.setText(R.string.no_token_description_1_f);
			txtNoTokenDesc1.invalidate();

		} else {
			if (sentInvite == 0) {
				txtEditProfileDesc.setText(activity.getString(
						R.string.edit_profile_description_1_m_no_token,
						sentInvite));
			} else {
				txtEditProfileDesc
						.setText(activity.getString(
								R.string.edit_profile_description_1_m,
								sentInvite));
			}
			txtEditProfileDesc.invalidate();

			txtNoTokenDesc1.setText(R.string.no_token_description_1);
			txtNoTokenDesc1.invalidate();
		}
		txtEditProfileDesc.setVisibility(View.VISIBLE);

		// All three sections start hidden so that only the checks below decide what is shown.
		lytNoTokenFemale.setVisibility(View.GONE);
		lytEditProfile.setVisibility(View.GONE);
		lytPendingApproval.setVisibility(View.GONE);

		// special approval for a fixed range of member ids
		if (state.getGender() == 1 && member.getId() >= 31274462
				&& member.getId() < 31275500) {
			// The id bounds are lower-inclusive and upper-exclusive: with gender 1, id 31274462
			// shows this section while 31275500 does not.
			lytEditProfile.setVisibility(View.VISIBLE);
		} else if ((!member.isComplete() || !member.isPhotoApproved() || !member
				 .isProfileApproved())) {
			 // Otherwise an incomplete or unapproved member sees the edit-profile section only
			 // once at least one invite has been sent; outside the id range above, a fully
			 // approved member never sees it.
			 if ( sentInvite >0 ){
				 lytEditProfile.setVisibility(View.VISIBLE); 
			 }
		 } 

		// Listeners are attached even to hidden sections, so changing their visibility later needs
		// no extra wiring.
		lytEditProfile.setOnClickListener(profileListener);
		lytPendingApproval.setOnClickListener(profileListener);

		lytAboutVipInvite.setOnClickListener(aboutVipListener);

		ad.setView(view)
				.setTitle(R.string.invite_as_friend);

		return ad;
	}

	/**
	 * All three buttons share cancelListener, so that listener must tell save, cancel and no apart
	 * by the which argument (BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE).
	 */
	public AlertDialog.Builder createSaveDialog() {
		final AlertDialog.Builder ad = new AlertDialog.Builder(activity);

		ad.setTitle(activity.getString(R.string.save));
		ad.setMessage(activity.getString(R.string.save_change));

		ad.setPositiveButton(activity.getString(R.string.save), cancelListener);
		ad.setNeutralButton(activity.getString(R.string.cancel), cancelListener);
		ad.setNegativeButton(activity.getString(R.string.no), cancelListener);

		return ad;
	}

	public AlertDialog.Builder createPromoteCodeDialog(final MemberInfo member) {
		final AlertDialog.Builder ad = new AlertDialog.Builder(activity);

		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.use_promote_code_dialog,
				null);

		TextView promoteCodeText = (TextView) view
				.findViewById(R.id.promote_code_text);
		TextView txtCopy = (TextView) view.findViewById(R.id.txtCopy);
		TextView txtGoogle = (TextView) view
				.findViewById(R.id.txt_go_google_play);

		String[] promoteCodeDesc = activity.getResources().getStringArray(
				R.array.promote_text_choices);

		// The template is chosen by member id modulo the array size, so a member always sees the
		// same variant: id 17 with three choices uses index 2. The array must be non-empty and the
		// id non-negative, since % keeps the dividend's sign; the promote code is the format
		// argument.
		promoteCodeText.setText(String.format(
				promoteCodeDesc[member.getId() % promoteCodeDesc.length],
				member.getPromoteCode()));

		txtCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the whole displayed sentence, not just the code, because it reads the
				// formatted text back from the view.
				ClipData clip = ClipData.newPlainText("",
						promoteCodeText.getText());
				clipboard.setPrimaryClip(clip);
				Toast.makeText(activity, activity.getString(R.string.copied),
						Toast.LENGTH_LONG).show();
			}
		});

		txtGoogle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Uri marketUri = Uri.parse("market://details?id="
						+ activity.getPackageName());
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				try {
					activity.startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					// Without an app that handles market: URIs the user only gets this toast; no
					// web store address is tried here.
					Toast.makeText(activity, " unable to find market app",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		GlobalState state = (GlobalState) activity.getApplication();
		String msg = "Gender = " + state.getGender();
		String.format(msg);

		ad.setView(view).setTitle(R.string.use_promote_code_to_unlock);

		return ad;
	}

	public AlertDialog.Builder createUpgradeDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setMessage(R.string.upgrade_required);
		ad.setNeutralButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					// Tries the store app's market: URI first and falls back to the web store
					// address when no activity can handle it.
					public void onClick(DialogInterface dialog, int id) {
						final String appPackageName = activity.getPackageName();
						try {
							activity.startActivity(new Intent(
									Intent.ACTION_VIEW, Uri
											.parse("market://details?id="
													+ appPackageName)));
						} catch (android.content.ActivityNotFoundException anfe) {
							activity.startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ appPackageName)));
						}
					}
				});

		ad.setNegativeButton(R.string.cancel, cancelListener);
		return ad;
	}

}
