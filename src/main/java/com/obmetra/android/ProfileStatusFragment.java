/*
 * Shows the signed-in member's status card: a circular profile thumbnail over a blurred copy, the
 * account id, a countdown for the next-token wait and a free-token count. On resume it reads the
 * thumbnail cached in the local member record; if none is stored, it requests the profile. The
 * profile success callback saves the member into global state and, when a thumbnail URL exists,
 * asks for the thumbnail, which onThumbnailLoaded stores and draws. The view fields are looked up
 * in onActivityCreated and onStart, so the drawing code relies on those having run before onResume
 * and the callbacks.
 */
package com.obmetra.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.a.R;
import com.obmetra.android.framework.SocialFragment;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.android.profile.ProfileActivity;
import com.obmetra.android.helpers.BitmapUtils;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.ViewProfileResponse;

import image.blur.util.BlurUtils;
import image.blur.util.BlurUtils.BlurState;
import org.apache.commons.lang3.StringUtils;

public class ProfileStatusFragment extends SocialFragment {

	/**
	 * countDownText and tokenCountText are found in onActivityCreated, editProfileText in onStart.
	 */
	TextView countDownText, tokenCountText, editProfileText;
	/**
	 * Local record for the current user, rebuilt in each onResume and written to when a thumbnail
	 * arrives.
	 */
	MemberInfoEntry memberInfoEntry;
	/**
	 * Kept so the running countdown can be canceled in onStop and before onResume starts another.
	 */
	CountDownTimer countDownTimer;
	View rootView;
	
	static final String tag = ProfileStatusFragment.class.getSimpleName();
	
	ImageView profilePhotoView, profilePhotoBgView;
	TextView accountInfoText;

	public ProfileStatusFragment() {
		AppInitializer.getInstance();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity();

		countDownText = (TextView) findViewById(R.id.txtCountDown);
		tokenCountText = (TextView) findViewById(R.id.txtTokenCount);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String msg = String.format("onCreate()");
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root is kept so onStart can make the whole card open the profile screen on tap.
        return rootView = inflater.inflate(
                R.layout.profile_status, container, false);
    }
	
	@Override
	public void onThumbnailLoaded(MemberInfo memberInfo, byte [] imgBytes) {
		super.onThumbnailLoaded(memberInfo, imgBytes);		
		memberInfo.setPhotoTb(imgBytes);	
		
		// save to db
		memberInfoEntry.setPhotoTb(imgBytes);
		// Writes to the entry built in the last onResume, so the next onResume takes the
		// cached-thumbnail path instead of requesting the profile again.
		memberInfoDao.update(memberInfoEntry);
		
		if(memberInfo.getPhotoTb() != null)  {						
			Bitmap thumbnailBitmap = BitmapFactory.decodeByteArray(memberInfo.getPhotoTb(), 0, memberInfo.getPhotoTb().length);
			profilePhotoView.setImageBitmap(BitmapUtils.toCircleBitmap(thumbnailBitmap));
			profilePhotoView.postInvalidate();		
			
			
			// applyBlur fills blurState with the luminance of the blurred image, which is read
			// below.
			BlurState blurState = new BlurState();
			// apply blur on another bitmap
			profilePhotoBgView.setImageBitmap(BlurUtils.applyBlur(this.getActivity().getApplicationContext(), thumbnailBitmap, 20, blurState));
					
			// check the luminance of the bitmap to define text color
			String.format("lum = " + blurState.luminance);
			float lum = blurState.luminance;
			// All four labels get a color chosen from that luminance so they stay readable over
			// the blurred background.
			setTextColorForBackground(accountInfoText,lum);
			setTextColorForBackground(countDownText,lum);
			setTextColorForBackground(tokenCountText,lum);
			setTextColorForBackground(editProfileText,lum);
			
			profilePhotoBgView.postInvalidate();				
			profilePhotoBgView.setVisibility(View.VISIBLE);
		}	
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Fill in the UI.
		Integer userId = globalState.getUserId();
		
		// The entry starts with a null photo; createIfNotExists inserts it only when no row exists
		// for this user, and refresh then reads the stored row back, bringing in any saved
		// thumbnail.
		memberInfoEntry = new MemberInfoEntry(userId, null,0);		
		memberInfoDao.createIfNotExists(memberInfoEntry);
		memberInfoDao.refresh(memberInfoEntry);
		
		Bitmap homeBitmap = BitmapUtils.toCircleBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.empty));
		
		// A null or zero-length thumbnail falls to the else branch.
		if(memberInfoEntry != null && memberInfoEntry.getPhotoTb() !=null && memberInfoEntry.getPhotoTb().length>0) {						
			Bitmap bitmap = BitmapFactory.decodeByteArray(memberInfoEntry.getPhotoTb(), 0, memberInfoEntry.getPhotoTb().length);
			
			profilePhotoView.setImageBitmap(BitmapUtils.toCircleBitmap(bitmap));
			profilePhotoView.postInvalidate();		
			BlurState blurState = new BlurState();
			
			// apply blur on another bitmap
			profilePhotoBgView.setImageBitmap(BlurUtils.applyBlur(this.getActivity().getApplicationContext(), bitmap, 20, blurState));
					
			// check the luminance of the bitmap to define text color
			String.format("lum = " + blurState.luminance);
			float lum = blurState.luminance;
			setTextColorForBackground(accountInfoText,lum);
			setTextColorForBackground(countDownText,lum);
			setTextColorForBackground(tokenCountText,lum);
			setTextColorForBackground(editProfileText,lum);
			
			profilePhotoBgView.postInvalidate();				
			profilePhotoBgView.setVisibility(View.VISIBLE);
		} else {
			// if not then default and load ...
			loadProfile(new MemberInfo());
			hideViews(profilePhotoBgView);
			profilePhotoView.setImageBitmap(homeBitmap);
		}
		
		// cleanup old timer
		if(countDownTimer != null) {
			countDownTimer.cancel();
		}
		
		// start new timer
		showViews(countDownText);
		// Runs for getNextTokenWaitSec seconds, converted to milliseconds, with one tick per
		// second.
		countDownTimer = new CountDownTimer(1000 * globalState.getNextTokenWaitSec(), 1000) {
			public void onTick(long millisUntilFinished) {
				// For example 125000 ms left gives 125 s, 2 min and 5 s, shown as "02:05"; minutes
				// are not capped, so 3725 s shows "62:05".
				int seconds = (int) (millisUntilFinished / 1000);
				int min = seconds / 60;
				int sec = (seconds % 60);

				String dispTxt = String.format("%02d:%02d", min, sec);
				countDownText.setText(getString(R.string.time_to_meet_new_user, dispTxt));
			}

			public void onFinish() {
				// The label is only changed while destroyed is false.
				if(!destroyed) {
					makeViewsInvisible(countDownText);
				}
			}
		}.start();

		accountInfoText.setText(getString(R.string.userBasicInfo_userID) + " : " + globalState.getUserId());
		
		// check for token and status and display in textview
		int tokenCount = globalState.getFreeTokenCount();
		MemberInfo appUser = globalState.getAppUser();
		
		// The token count shows only for a member who is not gender 1, not VIP, has a complete,
		// photo-approved and profile-approved app user, and has more than zero tokens; every other
		// case hides it.
		if(globalState.getGender()==1) {
			hideViews(tokenCountText);
		} else if(globalState.isVip()){
			hideViews(tokenCountText);
		// hide when incomplete
		} else if(appUser == null || !appUser.isComplete() ||
						!appUser.isPhotoApproved() ||
						!appUser.isProfileApproved()
						){
			hideViews(tokenCountText);
		} else {
			// show if token > 0
			if(tokenCount < 0) {
				hideViews(tokenCountText);
			} else if (tokenCount == 0) {
				hideViews(tokenCountText);
			} else {
				showViews(tokenCountText);
				tokenCountText.setText(getString(R.string.token_count, tokenCount));
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Any tap on the card opens ProfileActivity.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ProfileActivity.class));
			}
		});
		
		profilePhotoView = getView().findViewById(R.id.profilePhotoTb);
		profilePhotoBgView = getView().findViewById(R.id.profilePhotoTbBg);
		
		accountInfoText = getView().findViewById(R.id.accountInfo);
		
		editProfileText = getView().findViewById(R.id.txtEditProfile);
		
		
		// Starts hidden; onResume decides whether to show it.
		hideViews(tokenCountText);
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Stops ticking while the fragment is not visible; onResume starts a fresh timer.
		if(countDownTimer != null) {
			countDownTimer.cancel();
		}
		
	}

	@Override
	public void onViewProfileSuccess(MemberInfo memberInfo, ViewProfileResponse response) {
	
		super.onViewProfileSuccess(memberInfo, response);		
		// save the profile info
		MemberInfo memberInfoResponse = response.getMemberInfo();

        // The member is stored both as the app user and in the profile prefs with the free and
        // referral token counts.
        globalState.saveAppUser(memberInfoResponse);
        globalState.saveProfilePrefs(memberInfoResponse,response.getFreeToken(),response.getReferalToken());
        // The thumbnail is only requested when the response carries a non-blank URL.
        if(StringUtils.isNotBlank(memberInfoResponse.getPhotoTbUrl())) {
        	loadThumbnail(memberInfoResponse);
        }

	}

}
