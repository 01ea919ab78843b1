/*
 * Shows one prospect in detail: contact lines, three qualification pies and a credit circle, fleet
 * figures, four mark toggles, the expected close date, audit logs and the list of sales people it
 * is allocated to. The activity is a passive view: onCreate builds a ProspectDetailsPresenter for
 * the prospect id in the intent, onResume asks it to load and sync, and set(), which takes the
 * prospect, current user and audit logs, fills every section in a fixed order. Marking, date
 * changes, unassigning and claiming are handed to the presenter, while email, contact, call,
 * directions and map actions launch other activities, and the last three also log an audit entry.
 * The prospect from the last setProspect call is kept in mProspect, and those action handlers read
 * it, so they depend on set() having run. Two flags decide what shows and what can be tapped:
 * whether the current user isSM, and whether the prospect is allocated to them.
 */
package com.ixdalio.hino.prospect.v2.presentation.prospectdetails;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrevik.utils.DBUtils;
import com.jalrevik.utils.UiUtils;
import com.jalrevik.utils.Utils;
import com.jalrevik.utils.androidutils.dialogs.AlertDialog;
import com.ixdalio.hino.prospect.HinoProspectAppCompatActivity;
import com.ixdalio.hino.prospect.ProspectUtils;
import com.ixdalio.hino.prospect.R;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ChangeAction;
import com.ixdalio.hino.prospect.v2.domain.models.AssignedProspect;
import com.ixdalio.hino.prospect.v2.domain.models.AuditLog;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;
import com.ixdalio.hino.prospect.v2.interactors.AuditLogAsyncTask;
import com.ixdalio.hino.prospect.v2.presentation.assignprospect.AssignProspectActivity;
import com.ixdalio.hino.prospect.v2.presentation.listmap.ProspectMapUtils;
import com.ixdalio.hino.prospect.v2.presentation.listmap.ProspectsListMapActivity;
import com.ixdalio.hino.prospect.v2.presentation.listmap.ProspectsMapFragment;
import com.ixdalio.hino.prospect.v2.presentation.widgets.GA3activableTextView;
import com.ixdalio.hino.prospect.v2.presentation.widgets.PieProgressChart;
import com.ixdalio.hino.views.circleinfo.CircleInfoContent;
import com.ixdalio.hino.views.circleinfo.CircleInfoView;
import com.pritafen.FormatUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Implements ProspectDetailView so the presenter can drive it, and supplies its spinner to the
 * base activity through getProgressView.
 */
public class ProspectDetailActivity extends HinoProspectAppCompatActivity implements ProspectDetailView {

    /**
     * Intent key for the prospect id as a long; when it is missing the presenter is built with id
     * 0.
     */
    public static final String EXTRA_PROSPECT_ID = "EXTRA_PROSPECT_ID";
    /**
     * Intent key for a string that onMap compares with VALUE_PROSPECT_FROM_PID, together with the
     * EXTRA_PARENT_CLASS extra, to decide whether showing the map means going back.
     */
    public static final String EXTRA_PROSPECT_FROM_MODE = "EXTRA_PROSPECT_FROM_MODE";
    public static final String VALUE_PROSPECT_FROM_PLIST = "VALUE_PROSPECT_FROM_PLIST";
    public static final String VALUE_PROSPECT_FROM_PID = "VALUE_PROSPECT_FROM_PID";

    /**
     * Denominator shared by all three pies, so a score of 3 draws as 3 of 5.
     */
    private static final int MAX_PROGRESS_CHART = 5;

    private View mPB;
    private ScrollView mScrollView;

    private PieProgressChart mPpcMatch, mPpcSwitch, mPpcReady;
    private CircleInfoView mCircleCreditView;
    private TextView mNationalTV, mLocalTV, mBrand1TV, mBrand2TV, mAged6TV, mVocationTV, mBodyTV;
    private GA3activableTextView mActionActiveTV, mActionFlagTV, mActionSoldTV, mActionLostTV;

    private TextView mNameTV, mContactNameTV, mPhoneNumberTV, mAddressLine1TV, mAddressLine2TV;
    private TextView mActionMapTV, mActionDirectionsTV, mActionEmailTV, mActionAddContactTV, mActionPhoneTV;

    private Button mUpdateDateBU, mResetDateBU;
    /**
     * Created in setProspect and passed to each date picker; set() calls setProspect before
     * setSetExpectedClosedDateLayout, so the listener already exists when the update button can be
     * pressed.
     */
    private DatePickerDialog.OnDateSetListener mDateListener;

    private Button mAssignBU;

    private View mAssignLayout, mActionsLL, mExpClosedDateLayout;

    private TextView mExpClosedDateTV;

    private ViewGroup mMarkActionsLayout;
    private LinearLayout mAuditLogsLL, mAllocationsLL, mExpectedDatesItemsLL;

    /**
     * Built in onCreate and used from onResume and from every forwarding method below.
     */
    ProspectDetailsPresenter mPresenter;
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Prospect from the latest setProspect call; null until then, and the action handlers read it
     * without checking.
     */
    private Prospect mProspect;

    /**
     * Returns null until initViews has run in onCreate.
     */
    @Override
    protected View getProgressView() {
        return mPB;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospect_detail);
        mHinoActionBarView.showBackIcon(true);
        // Views are looked up before the presenter is built, so every field is in place before the
        // presenter or onResume can touch the view.
        initViews();
        mPresenter = new ProspectDetailsPresenter(this, getIntent().getLongExtra(EXTRA_PROSPECT_ID, 0));
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the assign or help screens reloads the data
        // and starts a sync.
        mPresenter.loadData();
        mPresenter.syncData(false);
    }

    private void initViews() {
        mPB = findViewById(R.id.progressBar);
        mScrollView = findViewById(R.id.scrollview);
        // With a focusable scroll view that takes focus before its descendants, the container gets
        // focus first rather than a focusable child.
        mScrollView.setFocusableInTouchMode(true);
        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        mPpcMatch = findViewById(R.id.pie_chart_progress_match);
        mPpcReady = findViewById(R.id.pie_chart_progress_ready);
        mPpcSwitch = findViewById(R.id.pie_chart_progress_switch);

        mCircleCreditView = findViewById(R.id.circleinfoview_credit);

        mNationalTV = findViewById(R.id.textview_national_n);

        mLocalTV = findViewById(R.id.textview_local_n);

        mBrand1TV = findViewById(R.id.textview_brand1);
        mBrand2TV = findViewById(R.id.textview_brand2);

        mAged6TV = findViewById(R.id.textview_aged6);

        mVocationTV = findViewById(R.id.textview_vocation);

        mBodyTV = findViewById(R.id.textview_body);

        mMarkActionsLayout = findViewById(R.id.layout_mark_actions);
        mActionActiveTV = findViewById(R.id.textview_action_active);
        mActionFlagTV = findViewById(R.id.textview_action_mark_flag);
        mActionSoldTV = findViewById(R.id.textview_action_sold);
        mActionLostTV = findViewById(R.id.textview_action_lost);

        mUpdateDateBU = findViewById(R.id.button_update_date);
        mResetDateBU = findViewById(R.id.button_reset_date);

        mAssignBU = findViewById(R.id.button_assign);

        mActionEmailTV = findViewById(R.id.textview_action_email_contact);
        mActionAddContactTV = findViewById(R.id.textview_action_add_contact);

        mNameTV = findViewById(R.id.textview_name);
        mContactNameTV = findViewById(R.id.textview_contact_name);
        mPhoneNumberTV = findViewById(R.id.textview_phone);
        mAddressLine1TV = findViewById(R.id.textview_address_line_1);
        mAddressLine2TV = findViewById(R.id.textview_address_line_2);
        mActionsLL = findViewById(R.id.linearlayout_actions);
        mActionDirectionsTV = findViewById(R.id.textview_action_directions);
        mActionMapTV = findViewById(R.id.textview_action_map);
        mActionPhoneTV = findViewById(R.id.textview_action_phone);

        mExpClosedDateTV = findViewById(R.id.textview_closed_date);
        mExpClosedDateLayout = findViewById(R.id.layout_expected_closed_date);

        mAssignLayout = findViewById(R.id.layout_assign);

        mAuditLogsLL = findViewById(R.id.layout_auditlogs);
        mAllocationsLL = findViewById(R.id.layout_assignations);

        mExpectedDatesItemsLL = findViewById(R.id.layout_expected_closed_date_items);
    }

    @Override
    public void setCircles(Prospect prospect) {

        final int matchProgress = prospect.getAffinity();
        final int switchProgress = prospect.getSwitcher();
        final int readyProgress = prospect.getReadiness();

        PieProgressChart.PieProgressChartData matchData = new PieProgressChart.PieProgressChartData(matchProgress, MAX_PROGRESS_CHART);
        PieProgressChart.PieProgressChartData readyData = new PieProgressChart.PieProgressChartData(readyProgress, MAX_PROGRESS_CHART);
        PieProgressChart.PieProgressChartData switchData = new PieProgressChart.PieProgressChartData(switchProgress, MAX_PROGRESS_CHART);
        mPpcMatch.setSubText(getString(R.string.match_q));
        mPpcReady.setSubText(getString(R.string.ready_q));
        mPpcSwitch.setSubText(getString(R.string.switch_s_q));
        mPpcMatch.setData(matchData);
        mPpcReady.setData(readyData);
        mPpcSwitch.setData(switchData);
        CircleInfoContent content = new CircleInfoContent(
            prospect.getCredit_score(), null, null, getCtx().getResources().getColor(R.color.colorControlActivatedGreen));
        mCircleCreditView.setContent(content);

        // The tags are how the shared listener below tells the four views apart; the switch casts
        // them back to int.
        mPpcMatch.setTag(HelpQualificationsActivity.MODE_MATCH);
        mPpcReady.setTag(HelpQualificationsActivity.MODE_READY);
        mPpcSwitch.setTag(HelpQualificationsActivity.MODE_SWITCH);
        mCircleCreditView.setTag(HelpQualificationsActivity.MODE_CREDIT);
        final View.OnClickListener viewListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String value = null;
                // A tag matching no case would leave mode 0 and value null, but only the four
                // views tagged above get this listener.
                int mode = 0;
                switch ((int) view.getTag()) {
                    case HelpQualificationsActivity.MODE_MATCH:
                        mode = HelpQualificationsActivity.MODE_MATCH;
                        value = String.valueOf(matchProgress);
                        break;
                    case HelpQualificationsActivity.MODE_READY:
                        mode = HelpQualificationsActivity.MODE_READY;
                        value = String.valueOf(readyProgress);
                        break;
                    case HelpQualificationsActivity.MODE_SWITCH:
                        mode = HelpQualificationsActivity.MODE_SWITCH;
                        value = String.valueOf(switchProgress);
                        break;
                    case HelpQualificationsActivity.MODE_CREDIT:
                        mode = HelpQualificationsActivity.MODE_CREDIT;
                        // Credit is sent as the prospect's string as it is, while the three scores
                        // are turned into strings.
                        value = prospect.getCredit_score();
                        break;
                }
                Intent intent = new Intent(ProspectDetailActivity.this, HelpQualificationsActivity.class);
                intent.putExtra(HelpQualificationsActivity.EXTRA_MODE, mode);
                intent.putExtra(HelpQualificationsActivity.EXTRA_VALUE, value);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slideleft, R.anim.anim_hold);
            }
        };

        mPpcMatch.setOnClickListener(viewListener);
        mPpcReady.setOnClickListener(viewListener);
        mPpcSwitch.setOnClickListener(viewListener);
        mCircleCreditView.setOnClickListener(viewListener);
    }

    /**
     * Stores the prospect, fills the text fields and fleet figures, binds the contact actions and
     * the four mark toggles, creates the date listener, and sets the toggles and close date from
     * the current user's own allocation. Listeners are set afresh on each call and replace those
     * from any earlier call.
     */
    private void setProspect(final Prospect prospect, long spId) {
        mProspect = prospect;

        // Each text getter must return a non-null string; an empty one hides its view, so no blank
        // line is left.
        if (prospect.getName().isEmpty()) {
            mNameTV.setVisibility(View.GONE);
        } else {
            mNameTV.setText(prospect.getName());
            mNameTV.setVisibility(View.VISIBLE);
        }

        if (prospect.getContact().isEmpty()) {
            mContactNameTV.setVisibility(View.GONE);
        } else {
            mContactNameTV.setText(prospect.getContact());
            mContactNameTV.setVisibility(View.VISIBLE);
        }

        if (prospect.getPhone().isEmpty()) {
            mPhoneNumberTV.setVisibility(View.GONE);
        } else {
            mPhoneNumberTV.setText(prospect.getPhone());
            mPhoneNumberTV.setVisibility(View.VISIBLE);
        }

        if (prospect.getAddress().isEmpty()) {
            mAddressLine1TV.setVisibility(View.GONE);
        } else {
            mAddressLine1TV.setText(prospect.getAddress());
            mAddressLine1TV.setVisibility(View.VISIBLE);
        }

        if (prospect.getAddress().isEmpty()) {
            mAddressLine2TV.setVisibility(View.GONE);
        } else {
            mAddressLine2TV.setText(prospect.getAddressLine2());
            mAddressLine2TV.setVisibility(View.VISIBLE);
        }

        // Opens the assign screen for this prospect, with null as its third argument.
        mAssignBU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssignProspectActivity.start(getCtx(), prospect.getId(), null);
            }
        });

        mActionEmailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendDetails();
            }
        });

        mActionAddContactTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddContact();
            }
        });

        mActionDirectionsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDirections();
            }
        });

        mActionMapTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMap();
            }
        });

        mActionPhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhone();
            }
        });

        mNationalTV.setText(String.valueOf(mProspect.getNfs()));
        mLocalTV.setText(String.valueOf(mProspect.getLfs()));
        mBrand1TV.setText(mProspect.getMake_1());
        mBrand2TV.setText(mProspect.getMake_2());
        // Shows the sum of two vehicle counts, for example 2 and 3 show "5".
        mAged6TV.setText(String.valueOf(mProspect.getVeh_6_8() + mProspect.getVeh_9_99()));
        mVocationTV.setText(mProspect.getVocation());
        mBodyTV.setText(mProspect.getHino_body());
        // Mark actions: active, flag, sold, lost
        mActionActiveTV.setOnActivationListener(new GA3activableTextView.OnActivationListener() {
            @Override
            public boolean onActivation(View v) {
                boolean newActiveStatus = !mActionActiveTV.isActivated();
                onChangeActiveStatus(newActiveStatus);
                return false;
            }
        });

        // Same as the active toggle, routed through onChangeFlagStatus.
        mActionFlagTV.setOnActivationListener(new GA3activableTextView.OnActivationListener() {
            @Override
            public boolean onActivation(View v) {
                boolean newActiveStatus = !mActionFlagTV.isActivated();
                onChangeFlagStatus(newActiveStatus);
                return false;
            }
        });

        mActionSoldTV.setOnActivationListener(new GA3activableTextView.OnActivationListener() {
            @Override
            public boolean onActivation(final View v) {
                // An SM toggles sold freely in either direction, like the active and flag toggles.
                if (mPresenter.getUser().isSM()) {
                    boolean newActiveStatus = !mActionSoldTV.isActivated();
                    onChangeSoldStatus(newActiveStatus);
                    return false;
                } else {
                    // Other users cannot take sold back: once the view is activated, a tap sends
                    // nothing to the presenter.
                    if (v.isActivated()) {
                        return true;
                    }
                    // Before marking sold, a non-SM user must confirm. Confirming sends true and
                    // activates the view by hand. Cancelling only dismisses the dialog, so nothing
                    // reaches the presenter and the view stays off.
                    final AlertDialog warningDialog = new AlertDialog(getCtx());
                    warningDialog.setTitle(R.string.warning);
                    warningDialog.setMessage(R.string.warning_sold_message);
                    warningDialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.sold, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onChangeSoldStatus(true);
                            v.setActivated(true);
                        }
                    });
                    warningDialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            warningDialog.dismiss();
                        }
                    });
                    warningDialog.show();
                    return true;
                }
            }
        });
        // Works like the sold toggle, with its own warning message: SMs toggle freely, other users
        // confirm once and cannot undo.
        mActionLostTV.setOnActivationListener(new GA3activableTextView.OnActivationListener() {
            @Override
            public boolean onActivation(final View v) {
                if (mPresenter.getUser().isSM()) {
                    boolean newActiveStatus = !mActionLostTV.isActivated();
                    onChangeLostStatus(newActiveStatus);
                    return false;
                } else {
                    if (v.isActivated()) {
                        return true;
                    }
                    final AlertDialog warningDialog = new AlertDialog(getCtx());
                    warningDialog.setTitle(R.string.warning);
                    warningDialog.setMessage(R.string.warning_lost_message);
                    warningDialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.lost, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onChangeLostStatus(true);
                            v.setActivated(true);
                        }
                    });
                    warningDialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            warningDialog.dismiss();
                        }
                    });
                    warningDialog.show();
                    return true;
                }
            }
        });

        // Calendar.getInstance starts at now and only the year, month and day are replaced, so the
        // chosen day keeps the current time of day. The picker's month is zero-based, as Calendar
        // expects, and the result goes to the presenter in milliseconds.
        mDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(year, month, day);
                long timeForApi = selectedDate.getTimeInMillis();
                onExpectedClosedDateChanged(timeForApi);
            }
        };

        // The user's own allocation sets the label and all four toggles. Stored close dates are in
        // seconds, so they are multiplied by 1000. With no allocation for this user the toggles
        // keep their previous state.
        AssignedProspect.AssignedSalesPerson assignedProspect = prospect.getAssignedSalesPerson(mPresenter.getUser().getId());
        if (assignedProspect != null) {
            // A stored 0 means no date is set, so the label is left alone.
            if (assignedProspect.getExpected_close_date() != 0) {
                setExpClosedDate(assignedProspect.getExpected_close_date() * 1000);
            }

            mActionFlagTV.setActivated(DBUtils.fromIntToBool(assignedProspect.getFlagged()));
            mActionActiveTV.setActivated(DBUtils.fromIntToBool(assignedProspect.getActive()));
            mActionLostTV.setActivated(DBUtils.fromIntToBool(assignedProspect.getLost()));
            mActionSoldTV.setActivated(DBUtils.fromIntToBool(assignedProspect.getSold()));
        }
    }

    @Override
    public void setAuditLogs(ArrayList<AuditLog> auditLogs) {
        mAuditLogsLL.removeAllViews();
        for (int i = 0; i < auditLogs.size(); i++) {
            AuditLog auditLog = auditLogs.get(i);
            AuditLogListItemView view = new AuditLogListItemView(this,
                    ProspectUtils.formatSimpleDate((long) auditLog.app_created), auditLog.description);
            mAuditLogsLL.addView(view);
        }
    }

    @Override
    public void onSendDetails() {
        String toEmail = null;
        String subject = getResources().getString(R.string.send_details_subject);
        String body = getResources().getString(R.string.send_details_body, mProspect.getName()) + "\n\n\n";
        body += mProspect.toFormattedString();
        Utils.sendEmail(this, toEmail, subject, body);
    }

    @Override
    public void onAddContact() {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

        intent.putExtra(ContactsContract.Intents.Insert.NAME, mProspect.getContact());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, mProspect.getName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mProspect.getPhone());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, mProspect.getFullAddress());
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);

        startActivity(intent);
    }

    @Override
    public void onDirections() {
        ProspectMapUtils.startGetDirections(this, mFusedLocationClient, mProspect.getFullAddress());
        AuditLogAsyncTask.create(this, mProspect.getId(), 0, ChangeAction.AuditLogAction.SalesPersonDirections).execute();
    }

    @Override
    public void onMap() {
        if (mProspect.hasCoordinates()) {
            String mode = getIntent().getStringExtra("EXTRA_PARENT_CLASS");
            // The null check runs first and hasExtra runs before getStringExtra, so equals is
            // never called on a missing value. Going back is used only when this screen was opened
            // from the map fragment in PID mode, which avoids stacking a second map.
            if (mode != null
                    && mode.equals(ProspectsMapFragment.class.getSimpleName())
                    && getIntent().hasExtra(EXTRA_PROSPECT_FROM_MODE)
                    && getIntent().getStringExtra(EXTRA_PROSPECT_FROM_MODE).equals(VALUE_PROSPECT_FROM_PID)) {
                onBackPressed();
            } else {
                // Otherwise opens the list/map screen in map mode, showing only this prospect, and
                // names this class as its parent.
                Intent intent = new Intent(this, ProspectsListMapActivity.class);
                intent.putExtra(ProspectsListMapActivity.EXTRA_LISTMAP_MODE, ProspectsListMapActivity.MODE_MAP);
                intent.putExtra(ProspectsListMapActivity.EXTRA_PROSPECT_ID, mProspect.getId());
                intent.putExtra(ProspectsListMapActivity.EXTRA_SINGLE_MODE, true);
                intent.putExtra("EXTRA_PARENT_CLASS", ProspectDetailActivity.class.getSimpleName());
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slideleft, R.anim.anim_hold);
            }
            // Logged whether the map was reached by going back or by opening a new screen.
            AuditLogAsyncTask.create(this, mProspect.getId(), 0, ChangeAction.AuditLogAction.SalesPersonMapped).execute();
        }
    }

    @Override
    public void onPhone() {
        Uri uri = Utils.getPhoneUriFromNumber(mProspect.getPhone());
        Utils.startActivityToCallNumberUri(this, uri);
        AuditLogAsyncTask.create(this, mProspect.getId(), 0, ChangeAction.AuditLogAction.SalesPersonPhoned).execute();
    }

    @Override
    public void setSetExpectedClosedDateLayout(Prospect prospect, boolean allocated, boolean sm) {
        boolean show = allocated || (sm && prospect.getSalesPeopleAllocations().size() > 0);
        UiUtils.setGoneVisibility(mExpClosedDateLayout, show);
        UiUtils.setGoneVisibility(mResetDateBU, show);
        if (show) {
            // The date shown, in seconds; 0 when none is.
            double shownDate = 0;
            if (allocated && !sm) {
                // When allocated is true, the user's own allocation must exist, since it is
                // dereferenced without a check.
                AssignedProspect.AssignedSalesPerson assignedProspect =
                        prospect.getAssignedSalesPerson(mPresenter.getUser().getId());
                shownDate = assignedProspect.getExpected_close_date();
                if (assignedProspect.getExpected_close_date() != 0) {
                    setExpClosedDate(assignedProspect.getExpected_close_date() * 1000);
                }
            } else if (sm) {
                // Show the earliest expected close date among the allocated sales people
                ArrayList<SalesPerson> salesPeopleAllocations = prospect.getSalesPeopleAllocations();
                ArrayList<Double> expectedCloseDates = new ArrayList<>();
                for (SalesPerson salesPerson : salesPeopleAllocations) {
                    AssignedProspect.AssignedSalesPerson assignedProspect =
                            prospect.getAssignedSalesPerson(salesPerson.getId());
                    // 0 is an allocation with no date, not the earliest one.
                    if (assignedProspect.getExpected_close_date() != 0)
                        expectedCloseDates.add(assignedProspect.getExpected_close_date());
                }
                // Sorted ascending, so the first entry is the earliest. Example: 1700 and 1600
                // seconds give 1600, and the label gets 1600000 ms.
                Collections.sort(expectedCloseDates);
                if (expectedCloseDates.size() > 0) {
                    shownDate = expectedCloseDates.get(0);
                    setExpClosedDate(expectedCloseDates.get(0) * 1000);
                }
            }
            // The picker opens at the date shown above and reset clears it: a sales person's
            // own, or for an SM every allocation's, as the presenter sets them.
            final double date = shownDate;
            mUpdateDateBU.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no date shown the picker opens on today. Otherwise the seconds are
                    // turned into milliseconds for the calendar.
                    Calendar c = Calendar.getInstance();
                    if (date != 0) {
                        c.setTimeInMillis((long) (date * 1000));
                    }
                    int year = c.get(Calendar.YEAR);
                    int month = c.get(Calendar.MONTH);
                    int day = c.get(Calendar.DAY_OF_MONTH);
                    // Theme id 0 makes the dialog use its context's default date picker theme.
                    DatePickerDialog dialog = new DatePickerDialog(mCircleCreditView.getContext(),
                            0, mDateListener, year, month, day);
                    dialog.show();
                }
            });
            mResetDateBU.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reset only acts when a date is shown. It clears the presenter value and the
                    // label together.
                    if (date != 0) {
                        // Uses 0 for "no date", the same value treated as empty everywhere else
                        // here.
                        mPresenter.onChangeExpectedClosedDate(0);
                        setExpClosedDate(0);
                    }
                }
            });
        }
    }

    @Override
    public void showAssignLayout(boolean show) {
        // Set from isSM alone in set().
        UiUtils.setGoneVisibility(mAssignLayout, show);
    }

    @Override
    public void showActionsLayout(boolean show) {
        UiUtils.setGoneVisibility(mActionsLL, show);
        // The divider is looked up on each call and hidden or shown with its section.
        View separator = findViewById(R.id.divider_layout_actions);
        UiUtils.setGoneVisibility(separator, show);
    }

    @Override
    public void showMarkActionsLayout(boolean show) {
        // Like showActionsLayout, for the mark toggles and their divider.
        UiUtils.setGoneVisibility(mMarkActionsLayout, show);
        View separator = findViewById(R.id.divider_layout_mark_actions);
        UiUtils.setGoneVisibility(separator, show);
    }

    @Override
    public void setMarkActionsLayoutClickable(boolean active) {
        for (int i = 0; i < mMarkActionsLayout.getChildCount(); i++) {
            mMarkActionsLayout.getChildAt(i).setClickable(active);
        }
    }

    /**
     * Rebuilds the allocation list with one row per dealer for each other sales person; the
     * current user is skipped. For users who are not SMs, rows for dated allocations are collected
     * and placed in their own section once the loop ends.
     */
    private void setAssignations(final Prospect prospect, final CurrentUser currentUser) {
        boolean prospectbelongsCurrentUser = prospect.isAllocatedTo(currentUser.getId());
        ArrayList<View> expectedDatesViews = new ArrayList<>();
        mAllocationsLL.removeAllViews();

        for (final SalesPerson salesPerson : prospect.getSalesPeopleAllocations()) {
            // The current user's own allocation is shown through the mark toggles and date
            // section, not as a row.
            if (salesPerson.getId() == currentUser.getId()) {
                continue;
            }
            for (SalesPerson.DealerDetail dealerDetail : salesPerson.getDealers()) {
                AssignedProspect.AssignedSalesPerson assignedProspect = prospect.getAssignedSalesPerson(salesPerson.getId());
                AssignationListItemView view = new AssignationListItemView(this);
                // Rows are set on the grey background when the user neither owns the prospect nor
                // isSM.
                if (!prospectbelongsCurrentUser && !currentUser.isSM()) {
                    view.setBackgroundColor(getResources().getColor(R.color.colorBG));
                }
                view.setSPid(salesPerson.getId());
                view.setName(salesPerson.getFullName());
                // When the user also holds the prospect, the title changes to the "also" wording.
                view.setTopTitle(getString(prospectbelongsCurrentUser ?
                        R.string.assignation_top_title_also : R.string.assignation_top_title));
                view.setChecked(true);
                // Only SMs get the check that can be cleared to unassign.
                view.showCheck(currentUser.isSM());
                view.setInitials(salesPerson.getInitials());
                view.setSubTitle(dealerDetail.getDealerCode() + " " + dealerDetail.getDealerName());
                // SMs see each allocation's pin colour from its flags; everyone else sees grey.
                view.setPinColor(getResources().getColor(currentUser.isSM() ? ProspectUtils.getPinColorByFlag(assignedProspect) : R.color.colorPinGrey));
                // Only allocations with a positive date get a row, and only for users who are not
                // SMs; the stored seconds are multiplied by 1000 for formatting.
                if (assignedProspect.getExpected_close_date() > 0
                        && !currentUser.isSM()) {
                    LayoutInflater inflater = (LayoutInflater) getCtx().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View expectedDateView = inflater.inflate(R.layout.layout_list_item_expected_closed_date, null);
                    ((TextView) expectedDateView.findViewById(R.id.textview_item_closed_date))
                            .setText(salesPerson.getInitials() + " " +
                                    FormatUtils.formatDateMonthLetter(assignedProspect.getExpected_close_date() * 1000));
                    expectedDatesViews.add(expectedDateView);
                    if (!prospectbelongsCurrentUser && !currentUser.isSM()) {
                        expectedDateView.setBackgroundColor(getResources().getColor(R.color.colorBG));
                    }
                }
                // Depends on the button's tag holding its row. Any check change removes every row
                // with the same sales person id, which covers all of that person's dealer rows,
                // then asks the presenter to unassign them (false). Every child added to the list
                // is an AssignationListItemView, so the cast holds.
                view.setOnChangeCheckedListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ArrayList<AssignationListItemView> toRemove = new ArrayList<>();
                        AssignationListItemView view = (AssignationListItemView) buttonView.getTag();
                        long spId = view.getSPid();
                        for (int i = 0; i < mAllocationsLL.getChildCount(); i++) {
                            AssignationListItemView listView = (AssignationListItemView) mAllocationsLL.getChildAt(i);
                            if (listView.getSPid() == spId) {
                                toRemove.add(listView);
                            }
                        }
                        for (AssignationListItemView v : toRemove) {
                            mAllocationsLL.removeView(v);
                        }
                        mPresenter.assignProspect(mProspect.getId(), salesPerson.getId(), false);
                    }
                });
                mAllocationsLL.addView(view);
            }
        }
        // Replaced only after the loop, so the date section matches the rows just built.
        mExpectedDatesItemsLL.removeAllViews();
        for (View v : expectedDatesViews) {
            mExpectedDatesItemsLL.addView(v);
        }
    }

    @Override
    public void onChangeActiveStatus(boolean newActiveStatus) {
        mPresenter.onChangeActiveStatus(newActiveStatus);
    }

    @Override
    public void onChangeFlagStatus(boolean newActiveStatus) {
        mPresenter.onChangeFlagStatus(newActiveStatus);
    }

    @Override
    public void onChangeLostStatus(boolean newActiveStatus) {
        mPresenter.onChangeLostStatus(newActiveStatus);
    }

    @Override
    public void onChangeSoldStatus(boolean newActiveStatus) {
        mPresenter.onChangeSoldStatus(newActiveStatus);
    }

    @Override
    public void onExpectedClosedDateChanged(long timeInMillis) {
        mPresenter.onChangeExpectedClosedDate(timeInMillis);
    }

    private void setClaim(final Prospect prospect, final CurrentUser currentUser) {
        // A user who is not an SM sees a claim row when nobody is assigned. It must run after
        // setAssignations, which clears the list and would remove this row.
        if (!currentUser.isSM() && prospect.getAssignedProspect().getAssigned_sales_people().size() == 0) {
            AssignationListItemView view = new AssignationListItemView(this);
            view.setPinColor(getResources().getColor(R.color.colorPinRed));
            view.setTopTitle(getString(R.string.claim_assignation_top_title));
            view.setName(getString(R.string.claim_this_prospect));
            view.setSubTitle(getString(R.string.claim_hint));
            view.setBackgroundColor(getResources().getColor(R.color.colorBG));
            view.showCheck(false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The true argument marks this call as a claim, unlike the false used when
                    // unassigning.
                    mPresenter.assignProspect(prospect.getId(), currentUser.getId(), true);
                }
            });
            mAllocationsLL.addView(view);
        }
    }

    /**
     * Takes milliseconds as a double; 0 clears the label, and any other value is formatted, for
     * example 1600 seconds passed as 1600000.
     */
    private void setExpClosedDate(double timeInMillis) {
        if (timeInMillis == 0) {
            mExpClosedDateTV.setText("");
        } else {
            mExpClosedDateTV.setText(FormatUtils.formatDateMonthLetter(timeInMillis));
        }
    }

    @Override
    public void set(Prospect prospect, CurrentUser currentUser, ArrayList<AuditLog> auditLogs) {
        boolean prospectbelongsCurrentUser = prospect.isAllocatedTo(currentUser.getId());
        boolean sm = currentUser.isSM();
        setProspect(prospect, currentUser.getId());
        setAuditLogs(auditLogs);
        setSetExpectedClosedDateLayout(prospect, prospectbelongsCurrentUser, sm);
        showAssignLayout(sm);
        showActionsLayout(sm || prospectbelongsCurrentUser);
        showMarkActionsLayout(sm || prospectbelongsCurrentUser);
        setMarkActionsLayoutClickable(prospectbelongsCurrentUser);
        setAssignations(prospect, currentUser);
        setClaim(prospect, currentUser);
    }

}
