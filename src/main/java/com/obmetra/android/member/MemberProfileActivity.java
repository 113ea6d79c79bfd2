/*
 * Opens a member profile screen from one of three kinds of input: a numeric member ID, a stored
 * MemberInfoEntry, or a service MemberInfo. Each static start helper puts its one value into the
 * launch Intent, starts the activity and returns that Intent. On first creation onCreate copies
 * the extras into an argument Bundle and hosts a MemberProfileFragment in fragmentContainer, so
 * the fragment decides which of the inputs to use.
 */
package com.obmetra.android.member;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.model.MemberInfoEntry;
import com.obmetra.service.MemberInfo;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class MemberProfileActivity extends OrmLiteFragmentActivity

{

    static final String TAG = MemberProfileActivity.class.getSimpleName();
    MemberInfoEntry memberInfoEntry;
    MemberInfo memberInfo;
    int memberId;

    /**
     * Starts the screen with only an ID; onCreate passes the ID on to the fragment only if it is
     * positive.
     */
    public static Intent startByMemberId(Context context, int memberId) {
        Intent intent = new Intent(context, MemberProfileActivity.class);
        intent.putExtra("PARAM_MEMBER_ID", memberId);
        context.startActivity(intent);

        String.format("startActivity by MemberId [%s] to [%d]",
                MemberProfileActivity.class.getSimpleName(), memberId);

        return intent;
    }

    public static Intent startByMemberInfoEntry(Context context, MemberInfoEntry infoEntry) {
        Intent intent = new Intent(context, MemberProfileActivity.class);
        intent.putExtra("PARAM_MEMBER_INFO_ENTRY", infoEntry);
        context.startActivity(intent);

        String.format("startActivity by MemberInfoEntry [%s] to [%s]",
                MemberProfileActivity.class.getSimpleName(), infoEntry.getId());

        return intent;
    }

    public static Intent startByMemberInfo(Context context, MemberInfo memberInfoParam) {
        Intent intent = new Intent(context, MemberProfileActivity.class);
        intent.putExtra("PARAM_MEMBER_INFO", memberInfoParam);
        context.startActivity(intent);

        String.format("startActivity by MemberInfo [%s] to [%s]",
                MemberProfileActivity.class.getSimpleName(), memberInfoParam.getId());

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        memberInfo = (MemberInfo) intent.getSerializableExtra("PARAM_MEMBER_INFO");
        memberInfoEntry = (MemberInfoEntry) intent.getSerializableExtra("PARAM_MEMBER_INFO_ENTRY");
        // -1 is the default when the ID extra is absent, which is why the check below tests for a
        // value above zero; extras that were not sent come back as null and are still put into the
        // Bundle.
        memberId = intent.getIntExtra("PARAM_MEMBER_ID", -1);

        setContentView(R.layout.activity_member_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // After a configuration change the fragment manager restores the existing fragment with
        // its arguments, so a new one is built only on first creation; replacing it every time
        // would throw away the restored fragment's state.
        if (savedInstanceState == null) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("PARAM_MEMBER_INFO", memberInfo);
            bundle.putSerializable("PARAM_MEMBER_INFO_ENTRY", memberInfoEntry);
            if (memberId > 0)
                bundle.putSerializable("PARAM_MEMBER_ID", memberId);

            Fragment fragment = new MemberProfileFragment();
            fragment.setArguments(bundle);

            androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragmentContainer, fragment);
            ft.commit();
        }
    }

}
