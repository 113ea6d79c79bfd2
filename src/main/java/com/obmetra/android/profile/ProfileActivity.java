/*
 * Shows the member's profile hub: a header with the photo thumbnail and member id, above a list of
 * nine edit screens, each carrying a status badge. onStart loads the cached MemberInfoEntry from
 * memberInfoDao, shows any cached thumbnail right away, and then requests a fresh profile for a
 * new MemberInfo. onViewProfileSuccess swaps in the server's MemberInfo, and then either fetches a
 * new thumbnail when the URL has changed or clears the cache when the URL is blank, and finally
 * recomputes the badges. onThumbnailSuccess writes the bytes to both memberInfo and the cached
 * entry, then displays them. Both callbacks compare by reference against memberInfo, so a reply
 * for an object already replaced by a later onStart or refresh is ignored.
 */
package com.obmetra.android.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.obmetra.a.R;
import com.obmetra.android.WebActivity;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.imagecache.AppInitializer;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.ViewProfileResponse;

import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class ProfileActivity extends OrmLiteFragmentActivity {
    static final String TAG = ProfileActivity.class.getSimpleName();
    
    
    /**
     * Calls AppInitializer.getInstance() when the activity object is constructed, before any
     * lifecycle callback; the returned value is not kept.
     */
    public ProfileActivity(){
    	AppInitializer.getInstance();	
    }
    
    @Override
    public void onThumbnailSuccess(MemberInfo requestedInfo,byte[] bytes) {
        // Reference comparison: only a reply for the exact object currently held in memberInfo is
        // applied.
        if (requestedInfo == memberInfo){
            if (bytes != null) {
                // The URL is saved with the bytes so that onViewProfileSuccess can later tell
                // whether the server's thumbnail has changed.
                memberInfo.setPhotoTb(bytes);
                memberInfoEntry.setPhotoTbUrl(memberInfo.getPhotoTbUrl());
                memberInfoEntry.setPhotoTb(bytes);
                memberInfoDao.update(memberInfoEntry);
            // decodeByteArray returns null for bytes it cannot decode, which setImageBitmap then
            // receives as is.
            Bitmap img = BitmapFactory.decodeByteArray(memberInfo.getPhotoTb(), 0, memberInfo.getPhotoTb().length);
            photoView.setImageBitmap(img);
            photoView.postInvalidate();
            }else{
                asActivity();
                Toast.makeText(this, "unable to get photo", Toast.LENGTH_LONG).show();
            }
        }
    
    }

    @Override
    public void onViewProfileSuccess(MemberInfo toMember, ViewProfileResponse res) {
        // The member id text is refreshed for every reply, while the rest below runs only for this
        // activity's own request.
        super.onViewProfileSuccess(toMember,res);
        refreshInfoText();
        if (toMember == memberInfo){
            // Reassigned before loadMemberPhoto, so the thumbnail callback receives this same
            // object and passes the identity check in onThumbnailSuccess.
            memberInfo = res.getMemberInfo();
            globalState.setMemberInfo(memberInfo);
            // A non-blank URL triggers a download only when it differs from the cached URL,
            // ignoring case. A cached "a.jpg" against a new "A.JPG" loads nothing, and a null
            // cached URL always loads.
            if(!StringUtils.isBlank(memberInfo.getPhotoTbUrl())){ 
            if(!StringUtils.equalsIgnoreCase(memberInfoEntry.getPhotoTbUrl(), memberInfo.getPhotoTbUrl())){
                loadMemberPhoto(memberInfo);
            }
            }else{
                // Clears the cached thumbnail and saves it, so the next onStart shows none.
                memberInfoEntry.setPhotoTb(null);
                memberInfoEntry.setPhotoTbUrl(null);
                memberInfoDao.update(memberInfoEntry);
            }
            // Badges are recomputed only after memberInfo has been replaced, so they reflect the
            // server's data.
            updateMenuStatus(memberInfo);
            // The token counts come from the response itself, not from memberInfo.
            globalState.updateTokens(memberInfo, res.getFreeToken(), res.getReferalToken());
        }

    }

    
    /**
     * APPROVED and UNKNOWN map to completed, PENDING to pending_approval, REJECTED to rejected,
     * anything else to optional. A null status throws NullPointerException in the switch.
     */
    public int getStatusStringRes(MemberInfo.ApprovalStatus status){
        switch (status) {
        case APPROVED:
            return R.string.completed;
        case PENDING:
            return R.string.pending_approval;
        case REJECTED:
            return R.string.rejected;
        case UNKNOWN:
            return R.string.completed;
        default:
            return R.string.optional;
        }
    }
    
    public void refreshInfoText() {
        // A login id of -1 leaves the header text unchanged; otherwise it shows the member id as a
        // plain string.
        if(globalState.getLoginId() != -1){
            String infoStr = "" + globalState.getMemberId();
            infoView.setText(infoStr);
        }
    }

    /**
     * Built in onCreate in display order; the entries are mutated by updateMenuStatus and read by
     * MenuAdapter.
     */
    List<MenuEntry> menuItems;

    /**
     * This method look for menuitems and change menu view status for each items
     * @param info
     */
    public void updateMenuStatus(MemberInfo info) {
        // Only the basic-info, friend-request and upload-photo entries get a status here. The
        // others keep statusStringRes at its default 0, which matches none of the four badges, so
        // their rows show no badge.
        for (MenuEntry item : menuItems) {
            if (item.targetActivity.equals(EditBasicInfoActivity.class)){
                
                // Incomplete basic info takes precedence; only complete info shows the approval
                // state (approved gives completed, pending gives pending_approval).
                if (info.isBasicInfoComplete()) {
                    item.statusStringRes = getStatusStringRes(info.getProfileApprovalStatus());
                }else{
                    item.statusStringRes = R.string.incomplete;
                }
            }
            if (item.targetActivity.equals(EditContactActivity.class)){
            }
            if (item.targetActivity.equals(EditFamilyActivity.class)){
            }
            if (item.targetActivity.equals(EditFriendReqActivity.class)){
                item.statusStringRes = info.isFriendReqComplete() ? R.string.completed : R.string.incomplete;
            }
            if (item.targetActivity.equals(EditWorkActivity.class)){
            }
            if (item.targetActivity.equals(EditInterestActivity.class)){
            }

            if (item.targetActivity.equals(UploadPhotoActivity.class)){
                // An empty thumbnail URL means incomplete whatever the approval status; otherwise
                // the photo's approval status picks the badge.
                if(StringUtils.isEmpty(info.getPhotoTbUrl())){
                    item.statusStringRes = R.string.incomplete;
                }else{
                    item.statusStringRes = getStatusStringRes(info.getPhotoApprovalStatus());
                }
            }
        }
        // Tells the list to redraw its rows, since the entries were changed in place.
        menuAdapter.notifyDataSetChanged();
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalState.trackPageView("/" + ProfileActivity.class.getSimpleName());
        setContentView(R.layout.profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The third argument is the description resource shown under each title (required or
        // optional), not the status badge.
        menuItems = new ArrayList<MenuEntry>();
        menuItems.add(new MenuEntry(getString(R.string.edit_basic_info), EditBasicInfoActivity.class, R.string.required));
        menuItems.add(new MenuEntry(getString(R.string.upload_photo), UploadPhotoActivity.class, R.string.required));
        menuItems.add(new MenuEntry(getString(R.string.edit_friend_req), EditFriendReqActivity.class, R.string.required));
        menuItems.add(new MenuEntry(getString(R.string.edit_contact), EditContactActivity.class, R.string.optional));
        menuItems.add(new MenuEntry(getString(R.string.edit_privacy), EditPrivacyActivity.class, R.string.optional));
        menuItems.add(new MenuEntry(getString(R.string.edit_work), EditWorkActivity.class, R.string.optional));
        menuItems.add(new MenuEntry(getString(R.string.edit_family), EditFamilyActivity.class, R.string.optional));
        menuItems.add(new MenuEntry(getString(R.string.edit_interest), EditInterestActivity.class, R.string.optional));
        menuItems.add(new MenuEntry(getString(R.string.verify_photo), VerifyPhotoActivity.class, R.string.optional));
        menuAdapter = new MenuAdapter(this, menuItems);

        ListView list = (ListView) findViewById(R.id.profile_menu_list);
        asActivity();

        //initialize header view
        View header = getLayoutInflater().inflate(R.layout.profile_header, null);
        photoView = (ImageView) header.findViewById(R.id.profilePhotoTb);
        infoView = (TextView) header.findViewById(R.id.txtInfo);
        photoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, UploadPhotoActivity.class);
                startActivity(intent);

            }
        });
        refreshInfoText();
        // The header is added before setAdapter and is not selectable, and it takes list position
        // 0.
        list.addHeaderView(header, null, false);
        list.setAdapter(menuAdapter);
        /**
         * Listen menu item click event
         */
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts 1 because the header holds position 0: a click at position 1 opens the
                // first entry, edit basic info.
                MenuEntry item = menuAdapter.getItem(position - 1);
                String message = item.toString() + " clicked. Action is " + item.targetActivity.getSimpleName();
                Intent intent = new Intent(ProfileActivity.this, item.targetActivity);
                startActivity(intent);
            }
        });


    }
    


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_status_action_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onNavigateUp() {
        // Closes the screen and returns false instead of relying on the default up navigation.
        finish();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.action_help) {
            return super.onOptionsItemSelected(item);
        } else {
            // The help page URL is server_base_url followed by "m/staticpage/help".
            startActivity(WebActivity.createIntent(this, getString(R.string.server_base_url)+ "m/staticpage/help", getString(R.string.help)));
        }
        return true;
    }

    TextView infoView;
    /**
     * Inflates a fresh row on every getView call and does not reuse convertView. It hides all four
     * badges, then shows at most the one that matches the entry's statusStringRes.
     */
    static class MenuAdapter extends ArrayAdapter<MenuEntry> {

        private final Context context;
        private final List<MenuEntry> items;

        public MenuAdapter(Context context, List<ProfileActivity.MenuEntry> objects) {
            super(context, R.layout.profile_menu_item, objects);
            this.context = context;
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.profile_menu_item, parent, false);

            TextView title = (TextView) rowView.findViewById(R.id.txtAction);
            TextView completeText = (TextView) rowView.findViewById(R.id.txtStatusComplete);
            TextView incompleteText = (TextView) rowView.findViewById(R.id.txtStatusIncomplete);
            TextView pendingText = (TextView) rowView.findViewById(R.id.txtStatusPending);
            TextView rejectedText = (TextView) rowView.findViewById(R.id.txtStatusRejected);
            TextView description = (TextView) rowView.findViewById(R.id.txtDescription);
            // The description text comes from the resource id stored in the entry, for example
            // "required" for the upload-photo row.
            description.setText(context.getString(items.get(position).descriptionStringRes));
            MenuEntry item = items.get(position);
            title.setText(item.title);
            incompleteText.setVisibility(View.GONE);
            completeText.setVisibility(View.GONE);
            pendingText.setVisibility(View.GONE);
            rejectedText.setVisibility(View.GONE);
            if (item.statusStringRes == R.string.incomplete) {
                incompleteText.setVisibility(View.VISIBLE);
            }else if (item.statusStringRes == R.string.pending_approval) {
                pendingText.setVisibility(View.VISIBLE);
            }else if (item.statusStringRes == R.string.rejected) {
                rejectedText.setVisibility(View.VISIBLE);
            }else if (item.statusStringRes == R.string.completed) {
                completeText.setVisibility(View.VISIBLE);
            }
            
            
            return rowView;
        }
    }
    private class MenuEntry {
        /**
         * statusStringRes starts at 0 and is only set later by updateMenuStatus.
         */
        public MenuEntry(String title, Class<?> targetActivity, int description) {
            this.title = title;
            this.targetActivity = targetActivity;
            descriptionStringRes = description;
        }
        @Override
        public String toString() {
            return title;
        }
        public int statusStringRes;
        public int descriptionStringRes;
        public String title;
        public Class<?> targetActivity;
    }
    MenuAdapter menuAdapter;
    ImageView photoView;
    MemberInfo memberInfo;
    MemberInfoEntry memberInfoEntry;
    
    @Override
    protected void onStart(){
    	super.onStart();
        Integer id = globalState.getMemberId();
        // A new entry keyed by the member id is inserted only if none exists, then refresh
        // overwrites its fields with the stored row. The cached photo therefore survives restarts.
        memberInfoEntry = new MemberInfoEntry(id, null, 0);
        memberInfoDao.createIfNotExists(memberInfoEntry);
            memberInfoDao.refresh(memberInfoEntry);
        
            // The cached thumbnail is shown before any network reply, so the header is not blank
            // while the profile loads.
            if(memberInfoEntry != null && memberInfoEntry.getPhotoTb() != null){ 
                Bitmap img = BitmapFactory.decodeByteArray(memberInfoEntry.getPhotoTb(), 0, memberInfoEntry.getPhotoTb().length);
                photoView.setImageBitmap(img);
                photoView.postInvalidate();
            }
        // A fresh object on every start makes replies tied to the previous object fail the
        // identity checks above.
        memberInfo = new MemberInfo();
        requestViewProfile(memberInfo);
    }
}
