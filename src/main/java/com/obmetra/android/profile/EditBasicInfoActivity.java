/*
 * onCreate adds every row to the tableForm layout and fills it from the stored member info, or
 * from empty objects when there is none. Each selector is registered with changeTracker, which
 * both validates the form and tracks whether it changed. Picking a city or a job nature goes
 * through onChange, which builds a new district or position selector from that choice's
 * sub-options. saveForm validates the form, then builds an EditProfileRequest from the inputs, the
 * selectors and the year/month/day fields, and posts it without waiting. A reply with errors comes
 * back to showErrors, which puts field errors on the matching inputs. year, month and day are
 * shared by onCreate, the date picker and saveForm.
 */
package com.obmetra.android.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obmetra.a.R;
import com.obmetra.android.framework.OrmLiteFragmentActivity;
import com.obmetra.android.helpers.DialogFactory;
import com.obmetra.android.helpers.FormValidator;
import com.obmetra.android.helpers.ResponseCallback;
import com.obmetra.android.helpers.ServerResponseHandler;
import com.obmetra.android.net.ApiClient;
import com.obmetra.mycupoftea.util.common.Option;
import com.obmetra.mycupoftea.util.common.Options;
import com.obmetra.service.ChoiceItem;
import com.obmetra.service.ConvertHelper;
import com.obmetra.service.EditProfileRequest;
import com.obmetra.service.EditProfileResponse;
import com.obmetra.service.Location;
import com.obmetra.service.MemberBasicInfo;
import com.obmetra.service.MemberFamily;
import com.obmetra.service.MemberInfo;
import com.obmetra.service.MemberWork;
import com.obmetra.service.Response;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;

import org.apache.http.entity.ByteArrayEntity;

/**
 * Form for the member's basic info, work and family fields. It loads from
 * globalState.getMemberInfo() and posts JSON to json/EditBasicInfoService. It is also its own
 * dialog listener, selector change listener and server response callback.
 */
public class EditBasicInfoActivity extends EditFormActivity implements DialogInterface.OnClickListener, OptionSingleSelector.OnChangeListener,
ResponseCallback {
    protected static final String TAG = EditFormActivity.class.getSimpleName();
    EditText nicknameInput;
    EditText introInput;
    EditText loveViewInput;
    EditText expectationInput;

    RadioGroup genderGroup;
    RadioGroup drinkGroup;
    RadioGroup smokeGroup;

    TextView heightView;
    TextView bodySizeView;
    TextView highestEduView;
    TextView cityView;
    TextView districtView;
    TextView jobNatureView;
    TextView positionView;
    TextView religionView;
    TextView personalityView;
    TextView dobView;
    /**
     * Birth date read from the profile in onCreate; after that, the picker's choice lives only in
     * year/month/day.
     */
    Date dob;

    private OptionSingleSelector heightSelector;
    private OptionSingleSelector bodySizeSelector;
    private OptionSingleSelector highestEduSelector;
    private OptionSingleSelector citySelector;
    private OptionSingleSelector districtSelector;
    private OptionSingleSelector religionSelector;
    private OptionSingleSelector jobNatureSelector;
    private OptionSingleSelector positionSelector;
    private OptionMultiSelector personalitySelector;
    private TextView saveButton;
    private Calendar calendar;
    private int year;
    /**
     * Zero-based Calendar month (0 is January), as both GregorianCalendar and DatePickerDialog
     * expect.
     */
    private int month;
    private int day;
    /**
     * Built by onCreateDialog the first time showDialog(0) runs, then reused for later clicks.
     */
    private DatePickerDialog datePickerDialog;

    @Override
    protected boolean saveForm() {
        // Returns false, without sending anything, when validation fails. Returns true once the
        // request has been posted; the server's answer comes later through the callback.
        if (validateForm()) {
            final ApiClient apiClient = ApiClient.getBaseInstance();

            final MemberBasicInfo memberBasicInfo = new MemberBasicInfo();
            memberBasicInfo.setNickName(nicknameInput.getText().toString());
            // The id of each checked radio button is sent as that field's value.
            memberBasicInfo.setGender(genderGroup.getCheckedRadioButtonId());
            memberBasicInfo.setSmoke(smokeGroup.getCheckedRadioButtonId());
            memberBasicInfo.setDrink(drinkGroup.getCheckedRadioButtonId());
            memberBasicInfo.setHeight(heightSelector.getSelectedKey());
            memberBasicInfo.setBodySize(bodySizeSelector.getSelectedKey());
            memberBasicInfo.setHighestEdu(highestEduSelector.getSelectedKey());
            final Location location = new Location();
            location.setCity(citySelector.getSelectedKey());
            // The district and position selectors exist only if a sub-option was matched in
            // onCreate or picked through onChange. Otherwise those fields stay unset.
            if (districtSelector != null) {
                location.setDistrict(districtSelector.getSelectedKey());
            }
            memberBasicInfo.setLivingLocation(location);
            memberBasicInfo.setIntro(introInput.getText().toString());
            memberBasicInfo.setLoveView(loveViewInput.getText().toString());
            memberBasicInfo.setExpectation(expectationInput.getText().toString());
            memberBasicInfo.setPersonalityChoices(ConvertHelper.toChoiceItem(personalitySelector.getSelectedKeys()));
            
            final MemberWork memberWork = new MemberWork();
            memberWork.setJobNature(jobNatureSelector.getSelectedKey());
            if (positionSelector != null) {
                memberWork.setPosition(positionSelector.getSelectedKey());
            }

            final MemberFamily memberFamily = new MemberFamily();
            memberFamily.setReligion(religionSelector.getSelectedKey());
            

            final EditProfileRequest request = new EditProfileRequest();
            request.setBasicInfo(memberBasicInfo);
            request.setWork(memberWork);
            request.setFamily(memberFamily);


            // Built from the picker fields, so a birth date that was never set or picked is sent
            // as the default from onCreate. For example, year 1990, month 4, day 7 gives 7 May
            // 1990.
            memberBasicInfo.setDob(new GregorianCalendar(year, month, day).getTime());

            ByteArrayEntity entity = null;
			// UTF-8 is a charset every Java platform must support; the catch exists because
			// getBytes(String) declares the checked exception.
			try {
				String json = OrmLiteFragmentActivity.serializer.toJson(request).toString();
				entity = new ByteArrayEntity( json.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            // The progress dialog built at the end of onCreate is shown before the post starts.
            progressDialog.show();

            // The handler is given EditProfileResponse.class as the response type, which is the
            // type showErrors checks for.
            apiClient.postAsync(this, "json/EditBasicInfoService", entity, "application/json;charset=UTF-8", new ServerResponseHandler(this, this, EditProfileResponse.class));
            return true;
        }
        return false;
    }

    @Override
    protected void showErrors(TextView txtErrorMsg, Response response) {
        // The base class handles the message first; for an EditProfileResponse the text is then
        // replaced below.
        super.showErrors(txtErrorMsg, response);
        if (response instanceof EditProfileResponse) {
            
            final EditProfileResponse editProfileResponse = (EditProfileResponse) response;

            String errorMessage = "";
            int errorCount = 0;
            if (null != editProfileResponse.getErrors()) {
                // General errors are joined by newlines: ["a", "b"] gives "a\nb".
                for (String error : editProfileResponse.getErrors()) {
                    if (errorCount > 0) {
                        error = "\n" + error;
                    }
                    errorMessage += error;
                    errorCount++;
                }
            }

            final Map<String, String> fieldErrors = editProfileResponse.getFieldErrors();
            if (null != fieldErrors && fieldErrors.size() > 0) {
                // Errors on the nickname, intro, love view and expectation fields go onto those
                // inputs and are left out of the message. Any other field is added as "field :
                // message\n". For example, {"basicInfo.intro": "too long", "work.position": "bad"}
                // marks the intro input and leaves "work.position : bad\n".
                for (final String field : fieldErrors.keySet()) {
                    if (StringUtils.equals("basicInfo.intro", field)) {
                        this.introInput.setError(fieldErrors.get(field));
                        continue;
                    }

                    if (StringUtils.equals("basicInfo.expectation", field)) {
                        this.expectationInput.setError(fieldErrors.get(field));
                        continue;
                    }

                    if (StringUtils.equals("basicInfo.loveView", field)) {
                        this.loveViewInput.setError(fieldErrors.get(field));
                        continue;
                    }

                    if (StringUtils.equals("basicInfo.nickname", field)) {
                        this.nicknameInput.setError(fieldErrors.get(field));
                        continue;
                    }

                    errorMessage = errorMessage + field + " : " + fieldErrors.get(field) + "\n";
                }
            }

            // An errors list that is present, even empty, or any field error means the built text
            // is shown, even when it is empty. "unknown error" is shown only when the errors list
            // is null and there are no field errors.
            if (null != editProfileResponse.getErrors() || (null != fieldErrors && fieldErrors.size() > 0)) {
                txtErrorMsg.setText(errorMessage);
            }  else {
                txtErrorMsg.setText("unknown error");
            }

        }
    }

    protected boolean validateForm() {
        // &= is used instead of && so every check runs and can flag its own field, even after an
        // earlier one has failed.
        boolean isValid = true;
        isValid &= changeTracker.validatePattern(nicknameInput, FormValidator.NICKNAME_PATTERN, R.string.nickName_regexp_message);
        isValid &= changeTracker.validateText(nicknameInput);

        isValid &= changeTracker.validateRadioGroupRes(genderGroup, R.string.userBasicInfo_gender);
        isValid &= changeTracker.validateRadioGroupRes(smokeGroup, R.string.userBasicInfo_smoke);
        isValid &= changeTracker.validateRadioGroupRes(drinkGroup, R.string.userBasicInfo_drink);

        isValid &= changeTracker.validateProfileFieldRes(heightSelector, R.string.userBasicInfo_height);
        isValid &= changeTracker.validateProfileFieldRes(bodySizeSelector, R.string.userBasicInfo_bodySize);
        isValid &= changeTracker.validateProfileFieldRes(highestEduSelector, R.string.userBasicInfo_highestEdu);
        // The district is checked only when a district selector exists.
        if (districtSelector != null) {
            isValid &= changeTracker.validateProfileFieldRes(districtSelector, R.string.userBasicInfo_location);
        }
        isValid &= changeTracker.validateProfileFieldRes(citySelector, R.string.userBasicInfo_location);
        isValid &= changeTracker.validateText(introInput);
        return isValid;
    }

    @Override
    public void onChange(final View v) {
        // A new city or job nature throws away the dependent selector. It is rebuilt from that
        // choice's sub-options with no selection (null) and registered again, so the old district
        // or position can't be kept under a different parent. Changes on any other view are
        // ignored here.
        if (v.getId() == cityView.getId()) {
            // The selected city key is turned into its index in locationOption, and that entry's
            // sub-options become the district choices.
            int index = Options.keyToIndex(options.locationOption, Integer.valueOf(citySelector.getSelectedKey()));
            final List<Option> subOption = options.locationOption.get(index).getSubOption();
            districtSelector = new OptionSingleSelector(this // Context
                    , districtView // TextView
                    , subOption
                    , null
                    , R.string.userBasicInfo_location
                    , this
            );
            changeTracker.registerWithField(districtSelector);
        } else if (v.getId() == jobNatureView.getId()) {
            int index = Options.keyToIndex(options.jobNatureOption, Integer.valueOf(jobNatureSelector.getSelectedKey()));
            List<Option> subOption = options.jobNatureOption.get(index).getSubOption();
            positionSelector = new OptionSingleSelector(this // Context
                    , positionView // TextView
                    , subOption
                    , null
                    , R.string.work_position
                    , this
            );
            changeTracker.registerWithField(positionSelector);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalState.trackScreen("/" + EditBasicInfoActivity.class.getSimpleName());
        // changeTracker and the unsaved-changes dialog are created before any row is added,
        // because every later step uses the tracker.
        changeTracker = new FormValidator(this);
        unsavedChangesDialog = new DialogFactory(this, this);
        MemberInfo memberInfo = globalState.getMemberInfo();

        MemberBasicInfo basicInfo;
        MemberFamily family;
        MemberWork work;
        // With no stored member info, the form starts empty and is saved as a new set of objects.
        if (memberInfo != null) {
            basicInfo = memberInfo.getBasicInfo();
            family = memberInfo.getFamily();
            work = memberInfo.getWork();
        } else {
            basicInfo = new MemberBasicInfo();
            family = new MemberFamily();
            work = new MemberWork();
        }
        // A member who never saved family or work has none in the profile.
        if (family == null) {
            family = new MemberFamily();
        }
        if (work == null) {
            work = new MemberWork();
        }
        // A living location is put in place now, because the city and district lookups near the
        // end of onCreate read it without a null check.
        if (basicInfo.getLivingLocation() == null) {
            basicInfo.setLivingLocation(new Location());
        }
        Location livingLocation = basicInfo.getLivingLocation();
        setContentView(R.layout.edit_basic_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        saveButton = (TextView) findViewById(R.id.txtSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                saveForm();
            }
        });
        initViewIds();

        final ViewGroup tbl = (ViewGroup) findViewById(R.id.tableForm);
        nicknameInput = addMandatoryEditTextRow(tbl, R.layout.edit_privacy_row, R.string.userBasicInfo_nickName, 30);
        dobView = addMandatoryDescribedRow(tbl, R.layout.edit_privacy_row, R.string.userBasicInfo_dob, R.string.dob_desc);
        genderGroup = addRequiredRadioRow(tbl, R.layout.edit_privacy_row, getString(R.string.userBasicInfo_gender));
        changeTracker.populateRadioGroup(genderGroup, options.genderOption);
        genderGroup.setOrientation(RadioGroup.HORIZONTAL);
        heightView = addMandatoryRow(tbl, R.layout.edit_privacy_row, R.string.userBasicInfo_height);
        bodySizeView = addMandatoryRow(tbl, R.layout.edit_privacy_row, R.string.userBasicInfo_bodySize);

        highestEduView = addMandatoryRow(tbl, R.layout.edit_privacy_row, R.string.userBasicInfo_highestEdu);
        drinkGroup = addRequiredRadioRow(tbl, R.layout.edit_privacy_row, getString(R.string.userBasicInfo_drink));
        changeTracker.populateRadioGroup(drinkGroup, options.drinkOption);
        drinkGroup.setOrientation(RadioGroup.VERTICAL);
        smokeGroup = addRequiredRadioRow(tbl, R.layout.edit_privacy_row, getString(R.string.userBasicInfo_smoke));
        changeTracker.populateRadioGroup(smokeGroup, options.smokeOption);
        smokeGroup.setOrientation(RadioGroup.VERTICAL);

        // The groups are filled with their options just above, before the stored values are
        // checked in them.
        FormValidator.checkRadioGroup(genderGroup, basicInfo.getGender());
        FormValidator.checkRadioGroup(drinkGroup, basicInfo.getDrink());
        FormValidator.checkRadioGroup(smokeGroup, basicInfo.getSmoke());

        // Watching starts only after the stored choices have been set.
        changeTracker.watchRadioGroup(drinkGroup);
        changeTracker.watchRadioGroup(genderGroup);
        changeTracker.watchRadioGroup(smokeGroup);

        TextView[] locationRow = addMandatoryLocationRow(tbl, R.layout.edit_privacy_row, R.string.userBasicInfo_location);
        cityView = locationRow[0];
        districtView = locationRow[1];
        introInput = addMandatoryDescribedEditTextRow(tbl
                , R.layout.edit_privacy_row
                , R.string.userBasicInfo_intro
                , 250
                , R.string.userBasicInfo_intro_desc);
        loveViewInput = addMandatoryDescribedEditTextRow(tbl
                , R.layout.edit_privacy_row
                , R.string.userBasicInfo_loveView
                , 250
                , R.string.userBasicInfo_loveView_desc);
        expectationInput = addMandatoryDescribedEditTextRow(tbl
                , R.layout.edit_privacy_row
                , R.string.userBasicInfo_expectation
                , 250
                , R.string.userBasicInfo_expectation_desc);

        changeTracker.setFocusErrorListener(nicknameInput, R.string.required);
        changeTracker.setFocusErrorListener(introInput, R.string.required);

        FormValidator.setTextIfNotEmpty(nicknameInput, basicInfo.getNickName());
        FormValidator.setTextIfNotEmpty(introInput, basicInfo.getIntro());
        FormValidator.setTextIfNotEmpty(loveViewInput, basicInfo.getLoveView());
        FormValidator.setTextIfNotEmpty(expectationInput, basicInfo.getExpectation());

        // watches to indicate that form was modified
        changeTracker.watchText(nicknameInput);
        changeTracker.watchText(introInput);
        changeTracker.watchText(loveViewInput);
        changeTracker.watchText(expectationInput);

        jobNatureView = addRow(tbl, R.layout.edit_privacy_row, R.string.work_jobNature);
        positionView = addRow(tbl, R.layout.edit_privacy_row, R.string.work_position);
        religionView = addRow(tbl, R.layout.edit_privacy_row, R.string.family_religion);
        personalityView = addRow(tbl, R.layout.edit_privacy_row, R.string.personality);

        heightSelector = new OptionSingleSelector(this, heightView, options.heightOption, basicInfo.getHeight(),
                R.string.userBasicInfo_height, this);
        bodySizeSelector = new OptionSingleSelector(this, bodySizeView,
                options.bodySizeOption, basicInfo.getBodySize(), R.string.userBasicInfo_bodySize, this);
        highestEduSelector = new OptionSingleSelector(this, highestEduView,
                options.highestEduOption, basicInfo.getHighestEdu(), R.string.userBasicInfo_highestEdu, this);
        changeTracker.registerWithField(heightSelector);
        changeTracker.registerWithField(bodySizeSelector);
        changeTracker.registerWithField(highestEduSelector);

        religionSelector = new OptionSingleSelector(this, religionView,
                options.religionOption, family.getReligion(), R.string.family_religion, this);

        jobNatureSelector = new OptionSingleSelector(this, jobNatureView,
                options.jobNatureOption, work.getJobNature(), R.string.work_jobNature, this);
        changeTracker.registerWithField(religionSelector);
        changeTracker.registerWithField(jobNatureSelector);

        final List<Integer> personalitySelected = ChoiceItem.toIntegerList(basicInfo.getPersonalityChoices());
        personalitySelector = new OptionMultiSelector(this, personalityView,
                options.personalityOption, personalitySelected, R.string.personality, this);
        changeTracker.registerWith(personalitySelector);

        if (basicInfo != null) {
            this.dob = basicInfo.getDob();
        }
        // A stored birth date fills the text as "yyyy / MM / dd" and sets the picker fields.
        // Without one, the text stays empty and the picker starts at 1 January, eighteen years
        // before the current year.
        if (this.dob != null) {
            this.calendar = Calendar.getInstance();
            this.calendar.setTime(this.dob);
            FormValidator.setTextIfNotEmpty(dobView, DateFormatUtils.format(this.dob, "yyyy / MM / dd"));
            this.year = this.calendar.get(Calendar.YEAR);
            this.month = this.calendar.get(Calendar.MONTH);
            this.day = this.calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            this.calendar = Calendar.getInstance();
            this.year = this.calendar.get(Calendar.YEAR) - 18;
            this.month = 0;
            this.day = 1;
        }
        // showDialog calls onCreateDialog only the first time and reuses the dialog after that.
        // updateDate therefore moves it back to the current year/month/day on each open.
        dobView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showDialog(0);
                datePickerDialog.updateDate(year, month, day);
            }
        });

        // keyToIndex gives the city's index and, in the three-argument form, the district's index
        // under it. The district's result decides whether a district selector is built.
        int index = Options.keyToIndex(options.locationOption, basicInfo.getLivingLocation().getCity());
        int subIndex = Options.keyToIndex(options.locationOption, basicInfo.getLivingLocation().getCity(),
                basicInfo.getLivingLocation().getDistrict());
        String subDbg = String.format("Location value = [%d,%d]", basicInfo.getLivingLocation().getCity(),
                basicInfo.getLivingLocation().getDistrict());
        subDbg = String.format("Location Index = [%d,%d]", index, subIndex);
        citySelector = new OptionSingleSelector(this, cityView, options.locationOption,
                livingLocation.getCity(), R.string.userBasicInfo_location, this);
        changeTracker.registerWithField(citySelector);
        // A stored district that doesn't match leaves districtSelector null. saveForm and
        // validateForm then skip the district until a city is picked.
        if (subIndex != -1) {
            List<Option> subOption = options.locationOption.get(index).getSubOption();
            districtSelector = new OptionSingleSelector(this, districtView, subOption,
                    livingLocation.getDistrict(), R.string.userBasicInfo_location, this);
            changeTracker.registerWithField(districtSelector);
        }
        // The stored job nature and position are resolved the same way as city and district. A
        // position that doesn't match leaves positionSelector null.
        index = Options.keyToIndex(options.jobNatureOption, work.getJobNature());
        subIndex = Options.keyToIndex(options.jobNatureOption, work.getJobNature(),
                work.getPosition());
        if (subIndex != -1) {
            final List<Option> subOption = options.jobNatureOption.get(index).getSubOption();
            positionSelector = new OptionSingleSelector(this, positionView, subOption,
                    work.getPosition(), R.string.work_position, this);
            changeTracker.registerWithField(positionSelector);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.saving));
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // The id is not checked; every dialog created here is the birth-date picker, seeded with
        // the current year/month/day.
        this.datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                EditBasicInfoActivity.this.year = year;
                EditBasicInfoActivity.this.month = monthOfYear;
                EditBasicInfoActivity.this.day = dayOfMonth;
                // monthOfYear is zero-based, so 1 is added for display: 5 March 1990 arrives as
                // month 2 and shows "1990 / 03 / 05".
                final String dateString = String.format("%d / %02d / %02d", year, monthOfYear + 1,
                        dayOfMonth);
                dobView.setText(dateString);
                // The picker is not one of the watched inputs, so the form is marked changed here
                // by hand.
                changeTracker.markDirty();
            }
        }, year, month, day);
        return this.datePickerDialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_profile_action_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The menu item returns true whether or not saveForm passed validation.
            case R.id.action_save: saveForm();
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

}
