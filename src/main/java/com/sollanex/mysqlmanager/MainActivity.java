/*
 * Lists the stored connections as rows and turns the same screen into a paged view of one database
 * when a row is tapped. A long press offers edit or remove, and the back key closes the paged
 * view. Create and edit go through one result launcher, and its result always rebuilds the list.
 * The open database's id is kept across recreation through the saved state. onCreate also applies
 * the stored night mode, sends earlier crash reports and rechecks premium through billing. The
 * static helpers map night-mode values and resolve theme colors for dialogs.
 */
package com.sollanex.mysqlmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;

import com.sollanex.database.AddCrashesRequest;
import com.sollanex.database.Request;
import com.sollanex.database.Response;
import com.sollanex.dialog.AppDialog;
import com.sollanex.helper.Prefs;
import com.sollanex.layout.ViewPagerWithMenu;
import com.sollanex.mysqlmanager.classes.ExceptionHandler;
import com.sollanex.mysqlmanager.classes.PremiumStatus;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.ActivityMainBinding;
import com.sollanex.mysqlmanager.dialog.BuyPremiumDialog;
import com.sollanex.mysqlmanager.helper.BillingProvider;
import com.sollanex.mysqlmanager.helper.InternalStorage;
import com.sollanex.mysqlmanager.fragment.DatabaseEventsFragment;
import com.sollanex.mysqlmanager.fragment.DatabaseRoutinesFragment;
import com.sollanex.mysqlmanager.fragment.DatabaseTablesFragment;
import com.sollanex.mysqlmanager.fragment.DatabaseTriggersFragment;
import com.sollanex.mysqlmanager.fragment.DatabaseViewsFragment;
import com.sollanex.mysqlmanager.fragment.ExecuteQueryFragment;
import com.sollanex.mysqlmanager.layout.DatabaseRow;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Launcher. Lists the stored connections; a connection is added, edited or removed from here.
 */
public class MainActivity extends BaseActivity
{
    /**
     * Locale.US keeps the digits and separators ASCII whatever the device locale, as SQL date and
     * time text needs.
     */
    public static final SimpleDateFormat sdfISOFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static final SimpleDateFormat sdfISO = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat sdfMySQLTime = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * When not null it is the premium status, whatever Prefs holds. The app never sets it.
     */
    public static PremiumStatus PREMIUM_STATUS_OVERRIDE = null;

    /**
     * Ids of the options items, matched in onOptionsItemSelected.
     */
    private static final int MENU_ADD = 1;
    private static final int MENU_PREMIUM = 2;

    private ActivityMainBinding binding;
    private ActivityResultLauncher<Integer> databaseLauncher;
    /**
     * The open database's pages, or null while the list of connections shows.
     */
    private ViewPagerWithMenu pager;
    /**
     * Meaningful only while pager is not null, which is why onSaveInstanceState writes it only
     * then.
     */
    private int databaseId;

    /**
     * Any other text, null included, gives MODE_NIGHT_FOLLOW_SYSTEM; for example "dark" gives
     * MODE_NIGHT_YES.
     */
    public static int getNightModeIntFromStringValue(String value)
    {
        if ("light".equals(value))
            return AppCompatDelegate.MODE_NIGHT_NO;
        if ("dark".equals(value))
            return AppCompatDelegate.MODE_NIGHT_YES;
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }

    /**
     * Any other int gives "system", so a mode such as MODE_NIGHT_AUTO_BATTERY becomes
     * follow-system when passed back through getNightModeIntFromStringValue.
     */
    public static String getNightModeStringFromIntValue(int value)
    {
        if (value == AppCompatDelegate.MODE_NIGHT_NO)
            return "light";
        if (value == AppCompatDelegate.MODE_NIGHT_YES)
            return "dark";
        return "system";
    }

    public static boolean isNightModeOn(Context context)
    {
        // Reads the current configuration, so it reflects the mode in effect, not the stored
        // preference.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getThemeColor(Context context, int attr)
    {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        // With resolveRefs true an inline color comes back as data; otherwise the attribute points
        // to a resource whose id is read through ContextCompat.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT)
            return typedValue.data;
        return ContextCompat.getColor(context, typedValue.resourceId);
    }

    public static int getAlertDialogButtonColor(Context context)
    {
        // In night mode a fixed color is used instead of the theme's primary color.
        if (isNightModeOn(context))
            return ContextCompat.getColor(context, R.color.textAccent);
        return getThemeColor(context, R.attr.colorPrimary);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so the activity is built with the chosen mode.
        AppCompatDelegate.setDefaultNightMode(new Prefs(this).nightMode);
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        // Registered in onCreate, as the result API requires before the activity starts. The
        // returned id is ignored: the list is rebuilt whether a connection was saved or the screen
        // was left.
        databaseLauncher = registerForActivityResult(new CreateRemoteDatabaseActivity.Contract(), id -> showDatabases());
        // The list is built even when a database is reopened below; it stays behind the pager,
        // hidden.
        showDatabases();
        // A database open before the screen was recreated opens again, and its pages get back
        // their fragments.
        if (savedInstanceState != null && savedInstanceState.getInt("databaseId") != 0)
            openDatabase(savedInstanceState.getInt("databaseId"));
        // The crash handler is installed before the premium check starts.
        reportCrashes();
        checkPremium();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // With no pager the key is absent, and getInt in onCreate returns 0, so the list shows.
        if (pager != null)
            outState.putInt("databaseId", databaseId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.to_Create)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, MENU_PREMIUM, Menu.NONE, R.string.Buy_premium);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == MENU_ADD)
        {
            // null asks for a new connection; showDatabaseOptions passes an id to edit one.
            databaseLauncher.launch(null);
            return true;
        }
        if (item.getItemId() == MENU_PREMIUM)
        {
            buyPremium();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * From now on a crash is written by ExceptionHandler; the crashes written before are sent, and
     * each entry whose file name the server lists as kept is deleted.
     */
    private void reportCrashes()
    {
        // The application context is used because the handler and the background task can outlive
        // this activity.
        Context context = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
        // Nothing stored means no request is sent.
        if (InternalStorage.Errors.getCount(context) == 0)
            return;
        // Submitted to executor, so reading the stored entries and the request run there and not
        // inline in onCreate.
        executor.submit(() -> {
            try
            {
                new AddCrashesRequest(context, InternalStorage.Errors.getAllAsJSONArray(context), new Request.OnResponseListener<String[]>()
                {
                    @Override
                    public Context error(Response response)
                    {
                        // On error nothing is deleted, so the entries are sent again on a later
                        // start.
                        return null;
                    }

                    @Override
                    public void success(String[] fileNames, Response response)
                    {
                        // Only the names the server returns are deleted; the others stay for the
                        // next attempt.
                        for (String fileName : fileNames)
                            InternalStorage.Errors.delete(context, fileName);
                    }
                }).run();
            }
            catch (IOException e)
            {
                // The stored entries are left in place.
                e.printStackTrace();
            }
        });
    }

    /**
     * Asks the billing service again whether premium is owned when the stored answer is older than
     * PREMIUM_CHECK_DAYS_MAX days or pending purchases were last checked longer ago than
     * PENDING_PURCHASES_CHECK_INTERVAL. Where billing is unavailable Prefs stays as it is.
     */
    private void checkPremium()
    {
        long now = System.currentTimeMillis();
        Prefs prefs = new Prefs(this);
        // Elapsed milliseconds are divided by 86,400,000 to get days: a check 36 hours ago gives
        // 1.5. The method returns only when both the premium answer and the pending-purchases
        // check are still fresh; either one stale starts a billing connection.
        if ((now - prefs.premiumLastCheck) / (1000.0 * 60.0 * 60.0 * 24.0) <= Prefs.PREMIUM_CHECK_DAYS_MAX
                && now - prefs.lastPendingPurchasesCheck < Prefs.PENDING_PURCHASES_CHECK_INTERVAL)
            return;
        new BillingProvider(this, new BillingProvider.OnBillingClientConnectedListener()
        {
            @Override
            public void billingConnected(BillingProvider provider)
            {
                // Unacknowledged purchases are acknowledged first, and the store is queried only
                // in the callback.
                provider.acknowledgeUnacknowledgedPremiums(checked -> {
                    // Without the store's answer nothing is learnt.
                    if (checked.getBillingClient().queryPurchases(BillingClient.SkuType.INAPP).getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        Prefs result = new Prefs(MainActivity.this);
                        result.premiumOwned = checked.isPremiumOwned();
                        result.premiumLastCheck = System.currentTimeMillis();
                        // Both timestamps get the same moment, so both checks count as fresh from
                        // now.
                        result.lastPendingPurchasesCheck = result.premiumLastCheck;
                        result.save(MainActivity.this, true);
                    }
                    // The connection is ended whether or not the query succeeded.
                    checked.getBillingClient().endConnection();
                });
            }

            // A failed connection leaves the timestamps unchanged, so the check runs again on the
            // next start.
            @Override
            public void error(String errorMessage)
            {
            }
        });
    }

    /**
     * A bought premium recreates the screen, so the ad banner goes.
     */
    private void buyPremium()
    {
        new BuyPremiumDialog(this, new BuyPremiumDialog.InteractionListener()
        {
            @Override
            public void premiumBought()
            {
                recreate();
            }

            @Override
            public void canceled()
            {
            }
        }).show();
    }

    private void showDatabases()
    {
        // Clears the old rows, so repeated calls do not add duplicates.
        binding.databases.removeAllViews();
        for (RemoteDatabase database : RemoteDatabase.getAll(this))
        {
            DatabaseRow row = new DatabaseRow(this);
            row.setDatabase(database);
            // Each listener captures its own database from the loop variable.
            row.setOnClickListener(v -> openDatabase(database.id));
            row.setOnLongClickListener(v -> {
                showDatabaseOptions(database);
                return true;
            });
            binding.databases.addView(row);
        }
    }

    private void showDatabaseOptions(RemoteDatabase database)
    {
        new AppDialog(this)
                .setTitle(getString(R.string.Select_action))
                .setMessage(database.alias == null || database.alias.isEmpty() ? database.name : database.alias)
                .setPositiveButton(getString(R.string.to_Edit), (dialog, which) -> databaseLauncher.launch(database.id))
                .setNegativeButton(getString(R.string.Cancel), (DialogInterface.OnClickListener) null)
                .setNeutralButton(getString(R.string.Remove), (dialog, which) -> {
                    try
                    {
                        // A failure is shown as a toast, and the list is rebuilt either way.
                        RemoteDatabase.remove(this, database.id, true);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    showDatabases();
                })
                .show();
    }

    /**
     * Shows the database in its pages, one fragment each with the argument "databaseId".
     */
    private void openDatabase(int databaseId)
    {
        RemoteDatabase database = RemoteDatabase.get(this, databaseId);
        // An id that no longer exists, for example one saved before its connection was removed,
        // falls back to the list.
        if (database == null)
        {
            Toast.makeText(this, getString(R.string.Database_not_found), Toast.LENGTH_SHORT).show();
            showDatabases();
            return;
        }

        this.databaseId = databaseId;
        // The pager must exist before addPage runs, because each MenuElement is an inner instance
        // created on pager.
        pager = new ViewPagerWithMenu(this);
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<ViewPagerWithMenu.MenuElement> menuElements = new ArrayList<>();
        // The order of these calls gives both the page order and the menu order, so index i of
        // fragments matches index i of menuElements.
        addPage(fragments, menuElements, new DatabaseTablesFragment(), R.drawable.table_ico, R.string.Database_table);
        addPage(fragments, menuElements, new DatabaseViewsFragment(), R.drawable.table_ico, R.string.Database_view);
        addPage(fragments, menuElements, new DatabaseRoutinesFragment(), R.drawable.table_ico, R.string.Database_routines);
        addPage(fragments, menuElements, new DatabaseTriggersFragment(), R.drawable.table_ico, R.string.Database_trigger);
        addPage(fragments, menuElements, new DatabaseEventsFragment(), R.drawable.table_ico, R.string.Database_event);
        addPage(fragments, menuElements, new ExecuteQueryFragment(), R.drawable.table_ico, R.string.Query);

        // One Bundle is shared by all six fragments.
        Bundle arguments = new Bundle();
        arguments.putInt("databaseId", databaseId);
        for (Fragment fragment : fragments)
            fragment.setArguments(arguments);

        // The pager is built in code without an id, and the adapter puts its fragments by that id.
        // A resource id: a generated one can equal the toolbar's menu item id (1) and the
        // fragments would be put in that item's view.
        ViewPager viewPager = pager.getViewPager();
        viewPager.setId(R.id.databasePager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment is resumed;
        // the others stay started.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        {
            @Override
            public int getCount()
            {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position)
            {
                return fragments.get(position);
            }
        });
        try
        {
            // A failure here is only printed, and the pager is still added.
            pager.setMenuElements(menuElements);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        binding.database.addView(pager);
        binding.database.setVisibility(View.VISIBLE);
        // Hiding the list's scroll view makes the pager the only visible content.
        binding.databasesScroll.setVisibility(View.GONE);
        setTitle(database.alias == null || database.alias.isEmpty() ? database.name : database.alias);
    }

    private void addPage(ArrayList<Fragment> fragments, ArrayList<ViewPagerWithMenu.MenuElement> menuElements, Fragment fragment, int iconRes, int textRes)
    {
        fragments.add(fragment);
        menuElements.add(pager.new MenuElement(this, iconRes, getString(textRes)));
    }

    @Override
    public void onBackPressed()
    {
        // With no database open, back behaves as usual.
        if (pager == null)
        {
            super.onBackPressed();
            return;
        }
        // Without an adapter the pager removes its fragments.
        pager.getViewPager().setAdapter(null);
        binding.database.removeView(pager);
        // Setting pager to null marks the list as showing, for onSaveInstanceState and the next
        // back press.
        pager = null;
        binding.database.setVisibility(View.GONE);
        binding.databasesScroll.setVisibility(View.VISIBLE);
        setTitle(R.string.app_name);
    }
}
