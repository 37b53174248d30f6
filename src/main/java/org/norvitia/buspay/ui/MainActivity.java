/*
 * Hosts four bottom-navigation tabs (search, history, help, profile) in one container and swaps
 * fragments with replace transactions as the user picks a tab. onCreate shows the search form
 * first, and a launch intent built by createIntent can switch straight to the history tab. After
 * setup the activity fetches Firebase Remote Config and parses its "message" value as JSON into a
 * Message. It shows that message in a dialog when its version condition matches the installed
 * version code. activeFragment tracks the tab last picked and receives forwarded activity results.
 */
package org.norvitia.buspay.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.norvitia.buspay.R;
import org.norvitia.buspay.model.remoteConfig.Message;
import org.norvitia.buspay.ui.Help.HelpFragment;
import org.norvitia.buspay.ui.Profile.ProfileFragment;
import org.norvitia.buspay.ui.PurchaseHistory.PurchaseHistoryFragment;
import org.norvitia.buspay.ui.RaceSearchForm.RaceSearchFormFragment;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener{

    /**
     * Cached in onCreate before changeView first runs, since changeView reads it.
     */
    private Window window;

    private BottomNavigationView bottomNavigationView;

    /**
     * Null until a tab is picked through the navigation listener, so activity results that arrive
     * before that are not forwarded.
     */
    private Fragment activeFragment;
    private FragmentManager fragmentManager;
    /**
     * Each tab fragment is created on first use and kept, so returning to a tab reuses the same
     * instance.
     */
    private RaceSearchFormFragment raceSearchFormFragment;
    private HelpFragment helpFragment;
    private PurchaseHistoryFragment purchaseHistoryFragment;
    private ProfileFragment profileFragment;
    private static final String TAG = "MainActivity";


    /**
     * Intent extra key whose value is a navigation menu item id.
     */
    private static final String EXTRA_OPEN_TAB = "openTab";


    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * openTab is a menu item id; onCreate acts only on R.id.nav_history and otherwise stays on the
     * search tab.
     */
    public static Intent createIntent(Context context, int openTab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_OPEN_TAB, openTab);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        window = getWindow();
        setContentView(R.layout.activity_main);
        // Runs after window is assigned; the search tab is shown first, so it gets the search-tab
        // status bar style.
        changeView(true);

        //добавляем фрагмент на активитис в который уже зашиты фрагменты самого приложения.
        fragmentManager = getSupportFragmentManager();

        //поиск билетов
        raceSearchFormFragment = new RaceSearchFormFragment();
        // The first search fragment is added directly rather than through the listener, so
        // activeFragment stays null here.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, raceSearchFormFragment).commit();


        bottomNavigationView = findViewById(R.id.nav_view);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);

        //отключение Padding в нижнем меню
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        // Clears the padding on each item's enlarged label, found by the design library's
        // largeLabel id; items without a TextView there are left as they are.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View largeLabelView = ((BottomNavigationItemView) menuView.getChildAt(i)).findViewById(android.support.design.R.id.largeLabel);
            if (largeLabelView instanceof TextView) {
                final TextView tv = (TextView) largeLabelView;
                tv.setPadding(0, 0, 0, 0);
            }
        }

        //смена вкладок исходя из параметров запуска активити
        int openTab = getIntent().getIntExtra(EXTRA_OPEN_TAB, R.id.nav_search);
        // Runs after the navigation view and its listener are set, because openTrips selects the
        // item through that view.
        if (openTab == R.id.nav_history) {
            openTrips();
        }

        // Started last; its result arrives later on the completion listener and may show a dialog
        // over whichever tab is open.
        remoteConfig();

    }

    private void remoteConfig(){
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // Activates values from an earlier fetch before the new fetch starts.
        firebaseRemoteConfig.activateFetched();
        firebaseRemoteConfig
                .fetch()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // Activated again so that the value read next comes from this fetch.
                        firebaseRemoteConfig.activateFetched();
                        String message = firebaseRemoteConfig.getString("message");
                        try{
                            Message msg = new Gson().fromJson(message, Message.class);
                            // A null parse result shows nothing, and malformed JSON throws
                            // JsonSyntaxException, which is only logged.
                            if(msg != null){
                                if(checkVersion(msg)){
                                    showMessage(msg);
                                }
                            }
                        }catch (JsonSyntaxException ex){
                            Log.d(TAG, ex.getLocalizedMessage());
                        }
                    }
                });
    }

    private void showMessage(Message msg){
        // A fetch may finish after this screen is gone; a dialog on it cannot be shown.
        if (isDestroyed()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.message));
        builder.setMessage(msg.getMessage());
        // The link button is added only for non-empty link text; it opens url with ACTION_VIEW, so
        // the system picks the handler.
        if(msg.getLinkText() != null && msg.getLinkText().length()>0){
            builder.setPositiveButton(msg.getLinkText(), (dialog, which) -> {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.getUrl()));
                startActivity(browserIntent);
            });
        }
        // The cancel button has an empty handler, so tapping it just dismisses the dialog.
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });
        builder.setCancelable(true);

        builder.show();
    }

    private boolean checkVersion(Message msg){

        // Stays 0 if the package lookup fails, so a "<" condition with any positive version then
        // matches.
        int versionCode=0;

        // This value finishes the activity and reports a match without reading the installed
        // version.
        if(msg.getVersion() == -250){
            //проверка на остановку приложения и лишение его работоспособности
            finish();
            return true;
        }else {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }


        // Example: installed version code 12 with version 15 and "<" returns true and the message
        // is shown, while ">" returns false. An operator outside the three cases also returns
        // false.
        switch (msg.getVersionConditional()){
                case "<":
                    if(versionCode < msg.getVersion()){
                        return true;
                    }
                    break;

                case "=":
                    if(versionCode == msg.getVersion()){
                        return true;
                    }
                    break;

                case ">":
                    if(versionCode > msg.getVersion()){
                        return true;
                    }
                    break;

            }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("bzz", "requestCode: "+requestCode+" resultCode: "+resultCode);

        // Results go on to the fragment of the last picked tab, if there is one.
        if(activeFragment != null){
            activeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }



    void changeView(boolean transparent) {
        // Clearing the translucent flag and drawing system bar backgrounds lets setStatusBarColor
        // take effect. The search tab uses a fixed hex color and every other tab uses white from
        // resources.
        if (transparent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.parseColor("#C5D2D4"));
        } else {
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Each case builds its fragment lazily, marks it active and sets the status bar style, and
        // only the search tab passes true.
        switch (item.getItemId()) {
            case R.id.nav_search:
                if (raceSearchFormFragment == null)
                    raceSearchFormFragment = new RaceSearchFormFragment();
                activeFragment = raceSearchFormFragment;
                changeView(true);
                break;
            case R.id.nav_history:
                if (purchaseHistoryFragment == null)
                    purchaseHistoryFragment = new PurchaseHistoryFragment();
                activeFragment = purchaseHistoryFragment;
                changeView(false);
                break;
            case R.id.nav_help:
                if (helpFragment == null)
                    helpFragment = new HelpFragment();
                activeFragment = helpFragment;
                changeView(false);
                break;
            case R.id.nav_profile:
                if (profileFragment == null)
                    profileFragment = new ProfileFragment();
                activeFragment = profileFragment;
                changeView(false);
                break;
        }

        // Replace removes whatever fragment sits in the container, and returning true lets the
        // navigation view mark the item as selected.
        if (activeFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, activeFragment).commit();
            return true;
        }
        return false;
    }


    /**
     * Переход ко вкладке "Билеты"
     */
    public void openTrips() {
        // Changes the selection through the navigation view, which calls onNavigationItemSelected,
        // so the history fragment is swapped in and the status bar updated.
        bottomNavigationView.setSelectedItemId(R.id.nav_history);
    }
}
