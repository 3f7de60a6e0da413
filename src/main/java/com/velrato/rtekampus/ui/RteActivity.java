/*
 * Runs the main drawer screen after login: onInt fills the drawer header from the stored login
 * model and lists entries by user type, and onItemClick maps a drawer position back to a fragment
 * for that same type, swaps it into the container and sets the title and window mode. The
 * notification count lives in mNotifCount, is persisted through Constants and shown on an
 * options-menu badge, and every change goes through setNotifCount, which rebuilds the menu.
 * handleNotification reads a "type" extra from the launch intent, a new intent or the notification
 * screen's result, lowers the stored count and opens that type's screen. Drawer order, the
 * onItemClick cases and handleNotification's fixed positions must stay in step.
 */
package com.velrato.rtekampus.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import br.liveo.interfaces.OnItemClickListener;
import br.liveo.model.HelpLiveo;
import br.liveo.navigationliveo.NavigationLiveo;

import com.bumptech.glide.Glide;
import com.velrato.rtekampus.R;
import com.velrato.rtekampus.model.LoginModel;
import com.velrato.rtekampus.model.NotificationType;
import com.velrato.rtekampus.model.user.UserType;
import com.velrato.rtekampus.ui.personnel.DisplayGradesFragment;
import com.velrato.rtekampus.ui.personnel.DocumentsFragment;
import com.velrato.rtekampus.ui.personnel.DocumentsPendingFragment;
import com.velrato.rtekampus.ui.personnel.GetRollCallFragment;
import com.velrato.rtekampus.ui.personnel.SearchDocumentFragment;
import com.velrato.rtekampus.ui.student.AbsenteeismFragment;
import com.velrato.rtekampus.ui.student.ExamResultsFragment;
import com.velrato.rtekampus.ui.student.JoinRollCallFragment;
import com.velrato.rtekampus.utils.BadgeUtils;
import com.velrato.rtekampus.utils.Constants;
import com.stfalcon.frescoimageviewer.ImageViewer;

public class RteActivity extends NavigationLiveo implements OnItemClickListener {
    /**
     * Request code for NotificationActivity; onActivityResult acts only on results that carry this
     * code together with RESULT_OK.
     */
    public static int REQUEST_NOTIFICATION = 2290;
    /**
     * Recreated in every onCreate and cleared in onDestroy. A message's what field is taken as the
     * new notification count, not as a message kind.
     */
    public static Handler setNotifHandler = null;
    /**
     * This instance's own handler, kept so onDestroy can tell whether the static field still
     * points to it.
     */
    private Handler mNotifHandler;
    /**
     * Count shown on the options-menu badge; written only through setNotifCount and read each time
     * the menu is rebuilt.
     */
    private int mNotifCount = 0;
    /**
     * Set in onInt. onItemClick reads its user type, so onInt must have run before any navigation.
     */
    private LoginModel loginModel;
    /**
     * Fragment last put in the container. onBackPressed checks it to choose between going home and
     * leaving, and it stays null until the first selection.
     */
    private Fragment mFragment = null;
    /**
     * Badge text view inside the menu's action view; it is replaced each time the menu is rebuilt.
     */
    private TextView tvNotificationCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the main thread, so messages posted from elsewhere run setNotifCount on the
        // UI thread, where touching the menu is allowed.
        setNotifHandler = mNotifHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setNotifCount(msg.what);
            }
        };
        // Reads the launching intent's extras, so a notification tap that starts this activity
        // opens the matching screen. A recreated activity handled them already, so the empty
        // bundle only reloads the count.
        handleNotification(savedInstanceState == null ? null : Bundle.EMPTY);
    }

    @Override
    protected void onDestroy() {
        // A newer activity may have set its own handler already; only this one's is dropped.
        if (setNotifHandler == mNotifHandler)
            setNotifHandler = null;
        super.onDestroy();
    }

    @Override
    public void onInt(Bundle savedInstanceState) {
        //User information
        loginModel = Constants.getLoginModel(this);
        // Students see their name followed by the value of getOgrenciNo; every other user type
        // sees the name alone.
        if (loginModel.getUserType() == UserType.Student)
            this.userName.setText(Html.fromHtml(loginModel.getUserName() + " - " + loginModel.getOgrenciNo()));
        else
            this.userName.setText(loginModel.getUserName());
        this.userEmail.setText(loginModel.getEmail());

        // Only URLs containing ".jpg" or ".jpeg" are loaded. Anything else, or no photo, shows the
        // bundled placeholder.
        if (loginModel.getPhoto() != null && (loginModel.getPhoto().contains(".jpg") || loginModel.getPhoto().contains(".jpeg"))) {
            Glide.with(getApplicationContext()).
                    load(loginModel.getPhoto() != null ? loginModel.getPhoto() : R.drawable.profileimage)
                    .into(this.userPhoto);
        } else
            Glide.with(getApplicationContext()).load(R.drawable.profileimage).into(this.userPhoto);

        //Creating items navigation
        HelpLiveo mHelpLiveo = new HelpLiveo();
        // Entry order here fixes the positions that onItemClick and handleNotification use. For
        // example, a Person's fifth entry (position 4) is the documents list, which a GELENBELGE
        // notification opens. Adding or moving an entry means updating both switches.
        switch (loginModel.getUserType()) {
            case Student:
                mHelpLiveo.add(getString(R.string.home), R.drawable.ic_rhome);
                mHelpLiveo.add(getString(R.string.sinav_sonuclari), R.drawable.ic_rnotgor);
                mHelpLiveo.add(getString(R.string.ders_programi), R.drawable.ic_rdersprogrami);
                mHelpLiveo.add(getString(R.string.devamsizlik_durumu), R.drawable.ic_rdevamsizlik);
                mHelpLiveo.add(getString(R.string.yoklamaya_katil), R.drawable.ic_ryoklama);
                mHelpLiveo.add(getString(R.string.yemek_menusu), R.drawable.ic_ryemek);
                mHelpLiveo.add(getString(R.string.bakiye_sorgulama), R.drawable.ic_rbakiye);
                mHelpLiveo.add(getString(R.string.ode_gec), R.drawable.ic_rodegec);
                mHelpLiveo.add(getString(R.string.take_and_send), R.drawable.ic_rcekgonder);
                mHelpLiveo.add(getString(R.string.uni_360), R.drawable.ic_r360);
                break;
            case Person:
                mHelpLiveo.add(getString(R.string.home), R.drawable.ic_rhome);
                mHelpLiveo.add(getString(R.string.ders_programi), R.drawable.ic_rdersprogrami);
                mHelpLiveo.add(getString(R.string.not_goruntuleme), R.drawable.ic_rnotgor);
                mHelpLiveo.add(getString(R.string.yoklama_al), R.drawable.ic_ryoklama);
                mHelpLiveo.add(getString(R.string.belgeler), R.drawable.ic_rdocs);
                mHelpLiveo.add(getString(R.string.onay_bekleyen_belgeler), R.drawable.ic_rpendocs);
                mHelpLiveo.add(getString(R.string.evrak_arama), R.drawable.ic_rbasvurular);
                mHelpLiveo.add(getString(R.string.yemek_menusu), R.drawable.ic_ryemek);
                mHelpLiveo.add(getString(R.string.bakiye_sorgulama), R.drawable.ic_rbakiye);
                mHelpLiveo.add(getString(R.string.ode_gec), R.drawable.ic_rodegec);
                mHelpLiveo.add(getString(R.string.take_and_send), R.drawable.ic_rcekgonder);
                mHelpLiveo.add(getString(R.string.uni_360), R.drawable.ic_r360);
                break;
            case Manager:
                mHelpLiveo.add(getString(R.string.home), R.drawable.ic_rhome);
                mHelpLiveo.add(getString(R.string.belgeler), R.drawable.ic_rdocs);
                mHelpLiveo.add(getString(R.string.onay_bekleyen_belgeler), R.drawable.ic_rpendocs);
                mHelpLiveo.add(getString(R.string.evrak_arama), R.drawable.ic_rbasvurular);
                mHelpLiveo.add(getString(R.string.yemek_menusu), R.drawable.ic_ryemek);
                mHelpLiveo.add(getString(R.string.bakiye_sorgulama), R.drawable.ic_rbakiye);
                mHelpLiveo.add(getString(R.string.ode_gec), R.drawable.ic_rodegec);
                mHelpLiveo.add(getString(R.string.take_and_send), R.drawable.ic_rcekgonder);
                mHelpLiveo.add(getString(R.string.uni_360), R.drawable.ic_r360);
                break;
        }
        // The separator comes after every entry, so it does not shift the item positions.
        mHelpLiveo.addSeparator();

        // startingPosition(0) marks the home entry as the first selection. The footer entry is the
        // logout action handled by onClickFooter, and tapping the header photo goes to
        // onClickPhoto.
        with(this)
                .startingPosition(0) //Starting position in the list
                .addAllHelpItem(mHelpLiveo.getHelp())
                .footerItem(R.string.oturumu_kapat, R.drawable.ic_rlogout2)

                .setOnClickUser(onClickPhoto)
                .setOnClickFooter(onClickFooter)
                .build();
    }

    @Override
    public void onItemClick(int position) {
        FragmentManager mFm = getSupportFragmentManager();
        // Default toolbar elevation; only the lesson program entries set it back to 0 below.
        setElevationToolBar(15.0f);

        String title = null;
        // The same position means different screens per user type, so the outer switch picks the
        // list built in onInt and the inner one picks the entry.
        switch (loginModel.getUserType()) {
            case Student:
                switch (position) {
                    case 0:
                        // Home hides the action bar and uses the primary dark status-bar color;
                        // every other entry shows the action bar with the blue-alpha color.
                        mFragment = new HomeFragment();
                        title = getString(R.string.app_name);
                        showFullScreen(0, true);
                        break;
                    case 1:
                        mFragment = new ExamResultsFragment();
                        title = getString(R.string.sinav_sonuclari);
                        showFullScreen(1, false);
                        break;
                    case 2:
                        // Overrides the 15 set above, so the lesson program screen gets a flat
                        // toolbar.
                        setElevationToolBar(0.0f);
                        mFragment = new LessonProgramFragment();
                        title = getString(R.string.ders_programi);
                        showFullScreen(1, false);
                        break;
                    case 3:
                        mFragment = new AbsenteeismFragment();
                        title = getString(R.string.devamsizlik_durumu);
                        showFullScreen(1, false);
                        break;
                    case 4:
                        mFragment = new JoinRollCallFragment();
                        title = getString(R.string.yoklamaya_katil);
                        showFullScreen(1, false);
                        break;
                    case 5:
                        mFragment = new MealMenuFragment();
                        title = getString(R.string.yemek_menusu);
                        showFullScreen(1, false);
                        break;
                    case 6:
                        mFragment = new BakiyeRezervasyonFragment();
                        title = getString(R.string.bakiye_sorgulama);
                        showFullScreen(1, false);
                        break;
                    case 7:
                        mFragment = new QRFragment();
                        showFullScreen(1, false);
                        title = getString(R.string.ode_gec);
                        break;
                    case 8:
                        mFragment = new CekGonderFragment();
                        showFullScreen(1, false);
                        title = getString(R.string.take_and_send);
                        break;
                    case 9:
                        mFragment = new Uni360Fragment();
                        showFullScreen(1, false);
                        title = getString(R.string.uni_360);
                        break;
                }
                break;
            case Person:
                switch (position) {
                    case 0:
                        mFragment = new HomeFragment();
                        title = getString(R.string.app_name);
                        showFullScreen(0, true);
                        break;
                    case 1:
                        setElevationToolBar(0.0f);
                        mFragment = new LessonProgramFragment();
                        title = getString(R.string.ders_programi);
                        showFullScreen(1, false);
                        break;
                    case 2:
                        mFragment = new DisplayGradesFragment();
                        title = getString(R.string.not_goruntuleme);
                        showFullScreen(1, false);
                        break;
                    case 3:
                        mFragment = new GetRollCallFragment();
                        title = getString(R.string.yoklama_al);
                        showFullScreen(1, false);
                        break;
                    case 4:
                        mFragment = new DocumentsFragment();
                        title = getString(R.string.belgeler);
                        showFullScreen(1, false);
                        break;
                    case 5:
                        mFragment = new DocumentsPendingFragment();
                        title = getString(R.string.onay_bekleyen_belgeler);
                        showFullScreen(1, false);
                        break;
                    case 6:
                        mFragment = new SearchDocumentFragment();
                        title = getString(R.string.evrak_arama);
                        showFullScreen(1, false);
                        break;
                    case 7:
                        mFragment = new MealMenuFragment();
                        title = getString(R.string.yemek_menusu);
                        showFullScreen(1, false);
                        break;
                    case 8:
                        mFragment = new BakiyeRezervasyonFragment();
                        title = getString(R.string.bakiye_sorgulama);
                        showFullScreen(1, false);
                        break;
                    case 9:
                        mFragment = new QRFragment();
                        showFullScreen(1, false);
                        title = getString(R.string.ode_gec);
                        break;
                    case 10:
                        mFragment = new CekGonderFragment();
                        showFullScreen(1, false);
                        title = getString(R.string.take_and_send);
                        break;
                    case 11:
                        mFragment = new Uni360Fragment();
                        showFullScreen(1, false);
                        title = getString(R.string.uni_360);
                        break;
                }
                break;
            case Manager:
                switch (position) {
                    case 0:
                        mFragment = new HomeFragment();
                        title = getString(R.string.app_name);
                        showFullScreen(0, true);
                        break;
                    case 1:
                        mFragment = new DocumentsFragment();
                        title = getString(R.string.belgeler);
                        showFullScreen(1, false);
                        break;
                    case 2:
                        mFragment = new DocumentsPendingFragment();
                        title = getString(R.string.onay_bekleyen_belgeler);
                        showFullScreen(1, false);
                        break;
                    case 3:
                        mFragment = new SearchDocumentFragment();
                        title = getString(R.string.evrak_arama);
                        showFullScreen(1, false);
                        break;
                    case 4:
                        mFragment = new MealMenuFragment();
                        title = getString(R.string.yemek_menusu);
                        showFullScreen(1, false);
                        break;
                    case 5:
                        mFragment = new BakiyeRezervasyonFragment();
                        title = getString(R.string.bakiye_sorgulama);
                        showFullScreen(1, false);
                        break;
                    case 6:
                        mFragment = new QRFragment();
                        showFullScreen(1, false);
                        title = getString(R.string.ode_gec);
                        break;
                    case 7:
                        mFragment = new CekGonderFragment();
                        showFullScreen(1, false);
                        title = getString(R.string.take_and_send);
                        break;
                    case 8:
                        mFragment = new Uni360Fragment();
                        showFullScreen(1, false);
                        title = getString(R.string.uni_360);
                        break;
                }
                break;
        }

        // mFragment is null only when nothing has been selected yet. replace drops whatever
        // fragment the container held, and the title is the entry's label, or the app name for
        // home.
        if (mFragment != null) {
            mFm.beginTransaction().replace(R.id.container, mFragment).commit();
            setCustomTitle(title);
        }
    }

    private void setCustomTitle(String titleStr) {
        // Turns off the built-in title and installs a freshly inflated view from
        // item_actionbar_title in its place, once per navigation.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because setCustomView attaches it to the action bar.
        View titleView = inflater.inflate(R.layout.item_actionbar_title, null);

        TextView tv = (TextView) titleView.findViewById(R.id.title);
        tv.setText(titleStr);
        getSupportActionBar().setCustomView(titleView);
    }

    public void showFullScreen(int type, boolean isPrimary) {  //0 hides the action bar, 1 shows the action bar, 2 hides the action bar and status bar
        // isPrimary only picks the status-bar color on Lollipop and later; a type other than 0, 1
        // or 2 skips the window changes but still applies the color.
        switch (type) {
            case 0:
                // Type 0 does not clear FLAG_FORCE_NOT_FULLSCREEN, so after type 1 the status bar
                // stays visible on home.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();
                break;
            case 1:
                if (getSupportActionBar() != null)
                    getSupportActionBar().show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case 2:
                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // FLAG_FORCE_NOT_FULLSCREEN, set by type 1, overrides FLAG_FULLSCREEN, so it has
                // to be cleared here or the status bar would remain.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }

        // setStatusBarColor exists only from Lollipop on; older devices keep the theme's
        // status-bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(isPrimary ? R.color.nliveo_colorPrimaryDark : R.color.nliveo_blue_alpha_colorPrimaryDark));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is needed because handleNotification(null) reads
        // getIntent(). Without it, a notification tapped while this activity is running would be
        // handled with the first launch's extras.
        setIntent(intent);
        handleNotification(null);
    }

    /**
     * Lets other screens open a drawer entry. It navigates like a drawer tap and marks i as
     * checked so the drawer matches. i is a position in the current user type's list, and view is
     * not used.
     */
    public void dispatchInformations(int i, View view) {
        //Start activity or fragment here
        onItemClick(i);
        setCheckedItemNavigation(i, true);
    }

    private View.OnClickListener onClickPhoto = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the photo full screen only when its URL contains ".jpg"; a ".jpeg" URL still
            // loads in the header, but a tap on it does nothing.
            if (loginModel.getPhoto() != null && loginModel.getPhoto().contains(".jpg"))
                new ImageViewer.Builder<>(RteActivity.this, new String[]{loginModel.getPhoto()})
                        .setStartPosition(0)
                        .show();
        }
    };

    private View.OnClickListener onClickFooter = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Runs when the dialog invokes it: it clears the stored user and finishes this
            // activity.
            DialogInterface.OnClickListener logoutListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Constants.clearUser(RteActivity.this);
                    finish();
                }
            };
            Constants.showDialog(RteActivity.this, getString(R.string.info), getString(R.string.ask_logout), logoutListener, true, null, null);
            // The drawer closes right away while the dialog stays up over the content.
            closeDrawer();
        }
    };

    /**
     * When rBundle is null, the current intent's extras are used; any other bundle is used as
     * given, and Bundle.EMPTY only reloads the count. The count is refreshed from storage first,
     * so even an ignored payload updates the badge.
     */
    private void handleNotification(Bundle rBundle) {
        setNotifCount(Constants.getNotifCount(this));
        Bundle mBundle = rBundle == null ? getIntent().getExtras() : rBundle; // get parameter from notification
        if (mBundle != null && mBundle.getString("type") != null) {
            Constants.showLog("handleNotification type " + mBundle.getString("type") + mBundle.getString("body"));
            try {
                // Validates the type before touching the count. For example, " onayBekleyenBelge "
                // becomes ONAYBEKLEYENBELGE and matches, while a name the enum lacks makes valueOf
                // throw and returns without changing the count or the screen.
                NotificationType.valueOf(mBundle.getString("type").trim().toUpperCase());
            } catch (Exception e) {
                return;
            }

            // Each handled notification lowers the stored count by one but never below zero: 3
            // becomes 2, and 0 stays 0. The in-memory count and the launcher badge then follow the
            // stored value.
            Constants.saveNotifCount(this, Constants.getNotifCount(this) > 0 ? Constants.getNotifCount(this) - 1 : 0);
            setNotifCount(Constants.getNotifCount(this));
            BadgeUtils.setBadge(this, Constants.getNotifCount(this));

            // Positions match the lists built in onInt: for a Person, 4 is documents and 5 is
            // pending documents, where MOBILIMZA also goes. A type with no case for this user
            // keeps the lowered count but changes no screen.
            if (Constants.getLoginModel(this).getUserType() == UserType.Person) {
                switch (NotificationType.valueOf(mBundle.getString("type").trim().toUpperCase())) {
                    case GELENBELGE:
                        onItemClick(4);
                        closeDrawer();
                        setCheckedItemNavigation(4, true);
                        break;
                    case ONAYBEKLEYENBELGE:
                        onItemClick(5);
                        closeDrawer();
                        setCheckedItemNavigation(5, true);
                        break;
                    case MOBILIMZA:
                        onItemClick(5);
                        closeDrawer();
                        setCheckedItemNavigation(5, true);
                        break;
                }
            } else if (Constants.getLoginModel(this).getUserType() == UserType.Manager) {
                switch (NotificationType.valueOf(mBundle.getString("type").trim().toUpperCase())) {
                    case GELENBELGE:
                        onItemClick(1);
                        closeDrawer();
                        setCheckedItemNavigation(1, true);
                        break;
                    case ONAYBEKLEYENBELGE:
                        onItemClick(2);
                        closeDrawer();
                        setCheckedItemNavigation(2, true);
                        break;
                    case MOBILIMZA:
                        onItemClick(2);
                        closeDrawer();
                        setCheckedItemNavigation(2, true);
                        break;
                }
            } else
                switch (NotificationType.valueOf(mBundle.getString("type").trim().toUpperCase())) {
                    case SINAVSONUCUACIKLANDI:
                        onItemClick(1);
                        closeDrawer();
                        setCheckedItemNavigation(1, true);
                        break;
                    case YOKLAMABASLADI:
                        onItemClick(4);
                        closeDrawer();
                        setCheckedItemNavigation(4, true);
                        break;
                }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The item uses a custom action view, so its taps are caught by button1's listener below
        // rather than by onOptionsItemSelected.
        final MenuItem item = menu.findItem(R.id.bar_item_notif);
        MenuItemCompat.setActionView(item, R.layout.menu_notification_update_count);
        final View menu_hotlist = MenuItemCompat.getActionView(item);
        tvNotificationCount = (TextView) menu_hotlist.findViewById(R.id.tv_badge_notification);
        // The count is concatenated into a String because setText(int) would treat the number as a
        // resource id. A zero count hides the badge.
        tvNotificationCount.setText("" + mNotifCount);
        tvNotificationCount.setVisibility(mNotifCount == 0 ? View.GONE : View.VISIBLE);
        menu_hotlist.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the list counts as reading everything: the launcher badge, the menu
                // badge and the stored count are all reset, and every notification this app posted
                // is removed from the tray before NotificationActivity starts.
                closeDrawer();
                BadgeUtils.clearBadge(RteActivity.this);
                setNotifCount(0);
                Constants.saveNotifCount(RteActivity.this, 0);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                        .cancelAll();
                startActivityForResult(new Intent(RteActivity.this, NotificationActivity.class), REQUEST_NOTIFICATION);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which is what copies
     * mNotifCount into the badge; assigning the field alone would not update the screen.
     */
    public void setNotifCount(int count) {
        mNotifCount = count;
        invalidateOptionsMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to super, which hands results on to fragments that asked for permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return zeroes the badge. The returned extras then go through
        // handleNotification, which reloads the stored count and opens the screen for their
        // "type"; with no type, only the count is reloaded.
        if (requestCode == REQUEST_NOTIFICATION && resultCode == Activity.RESULT_OK) {
            setNotifCount(0);
            if (data != null)
                handleNotification(data.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        Constants.hideKeyboard(this);
        closeDrawer();
        // Back from any screen but home returns to home and checks entry 0. From home, or before
        // anything was shown, the default handling leaves the activity.
        if (mFragment != null && !(mFragment instanceof HomeFragment)) {
            //Go home
            onItemClick(0);
            setCheckedItemNavigation(0, true);
        } else {
            super.onBackPressed();
        }
    }
}
