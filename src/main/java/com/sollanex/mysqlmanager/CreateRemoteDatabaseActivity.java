/*
 * Provides the screen for creating a saved remote database connection, or editing one when started
 * with a "databaseId" extra, in which case onCreate loads the record and fills the form. Each time
 * the form is needed as data, getDatabase builds a fresh RemoteDatabase from the current field
 * values. Test and save both run connect().close() on the inherited executor and post the outcome
 * back to the UI thread. Save then persists the record with RemoteDatabase.create and returns its
 * id through setResult, which the nested Contract reads for callers.
 */
package com.sollanex.mysqlmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sollanex.dialog.ProgressDialog;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.ActivityCreateRemoteDatabaseBinding;

import java.util.concurrent.Future;

public class CreateRemoteDatabaseActivity extends BaseActivity
{
    /**
     * Non-null only when onCreate loaded an existing record; createDatabaseConnectionContinue uses
     * this to choose between the "updated" and "created" message.
     */
    private RemoteDatabase database;
    /**
     * Stays 0 in create mode and is copied into every RemoteDatabase that getDatabase builds, so
     * create() receives the edited record's id.
     */
    private int databaseId = 0;
    private ActivityCreateRemoteDatabaseBinding binding;
    private ProgressDialog progressDialog;
    /**
     * Holds the latest test task so that a second press, or cancelling the dialog, can interrupt
     * it with cancel(true); the save path never stores its task here.
     */
    private Future<?> testConnectionFuture;

    /**
     * The extra makes onCreate switch to edit mode and load the record with this id.
     */
    public static Intent getIntent(Context context, int databaseId)
    {
        Intent intent = new Intent(context, CreateRemoteDatabaseActivity.class);
        intent.putExtra("databaseId", databaseId);
        return intent;
    }

    /**
     * Carries no extra, so onCreate stays in create mode with databaseId 0.
     */
    public static Intent getIntent(Context context)
    {
        return new Intent(context, CreateRemoteDatabaseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = ActivityCreateRemoteDatabaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Created before the click listeners below, which show and dismiss it.
        progressDialog = new ProgressDialog(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // One watcher is shared by the URL, name, user and password fields. The test button is
        // enabled only when all four are non-blank after trimming; for example, a URL of "   "
        // trims to empty and disables it. Port, alias and the SSH fields are not checked, and the
        // save button is not gated.
        TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                boolean isAllFilled =
                        binding.url.getText().toString().trim().length() > 0
                                && binding.name.getText().toString().trim().length() > 0
                                && binding.user.getText().toString().trim().length() > 0
                                && binding.password.getPassword().trim().length() > 0;

                binding.testConnection.setEnabled(isAllFilled);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        binding.url.addTextChangedListener(textWatcher);
        binding.name.addTextChangedListener(textWatcher);
        binding.user.addTextChangedListener(textWatcher);
        // The password widget wraps an EditText, so the watcher is attached to that inner view
        // rather than to the widget.
        binding.password.getEditText().addTextChangedListener(textWatcher);
        binding.testConnection.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is made cancelable here so the user can abandon a slow test;
                // cancelling interrupts the running task.
                progressDialog.show(R.string.Texting_connection);
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        if (testConnectionFuture != null)
                            testConnectionFuture.cancel(true);
                    }
                });

                // Interrupts an earlier test that is still running before the new one replaces it
                // in the field.
                if (testConnectionFuture != null)
                    testConnectionFuture.cancel(true);
                // The snapshot is built on the UI thread because getDatabase reads views and
                // rewrites the UTC offset fields; the worker only touches this copy.
                final RemoteDatabase database = getDatabase();
                testConnectionFuture = executor.submit(new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Opening and immediately closing a connection only proves that the
                            // settings work. Catching Throwable turns any failure into the error
                            // toast below.
                            database.connect().close();

                            // The dialog and toast must be touched on the UI thread, not on the
                            // executor thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(CreateRemoteDatabaseActivity.this, getString(R.string.Connection_successful), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        catch (Throwable t)
                        {
                            t.printStackTrace();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    // Appends t.getMessage(); if the throwable has no message,
                                    // string concatenation shows "null".
                                    Toast.makeText(CreateRemoteDatabaseActivity.this, getString(R.string.Connection_error) + ": " + t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        });

        binding.save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                createDatabaseConnection();
            }
        });

        // Create mode and edit mode are decided only by whether the extra exists.
        // Contract.createIntent with a null id leaves it out.
        if (getIntent().hasExtra("databaseId"))
        {
            setTitle(getString(R.string.Edit_database));

            databaseId = getIntent().getIntExtra("databaseId", 0);
            database = RemoteDatabase.get(getApplicationContext(), databaseId);
            // A missing record shows a toast and closes the screen instead of leaving an empty
            // edit form.
            if (database != null)
            {
                if (getSupportActionBar() != null)
                    getSupportActionBar().setSubtitle(database.name);

                binding.save.setText(getString(R.string.to_Update));
                // Stored text values are trimmed for display, but the SSH host, user and password
                // are shown as stored.
                binding.alias.setText(database.alias.trim());
                binding.url.setText(database.url.trim());
                binding.port.setText(String.valueOf(database.port));
                binding.name.setText(database.name.trim());
                binding.user.setText(database.user.trim());
                binding.password.setPassword(database.password.trim());
                binding.utcOffsetHours.setText(String.valueOf(database.getUTCOffsetHours()));
                binding.utcOffsetMinutes.setText(String.valueOf(database.getUTCOffsetMinutes()));
                binding.useSSH.setChecked(database.useSSH);
                binding.sshHost.setText(database.sshHost);
                binding.sshPort.setText(String.valueOf(database.sshPort));
                binding.sshUser.setText(database.sshUser);
                binding.sshPassword.setText(database.sshPassword);
            }
            else
            {
                Toast.makeText(getApplicationContext(), getString(R.string.Database_not_found), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    /**
     * Returns true without adding any items here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Ids 0, 1 and 2 each prefill the connection fields from a preset RemoteDatabase, leaving
     * alias and SSH fields unchanged. The home id goes back. Any id, handled or not, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle presses on the action bar items
        switch (item.getItemId())
        {
            case 0:
            {
                RemoteDatabase remoteDatabase = RemoteDatabase.getApps();
                binding.url.setText(remoteDatabase.url);
                binding.port.setText(String.valueOf(remoteDatabase.port));
                binding.name.setText(remoteDatabase.name);
                binding.user.setText(remoteDatabase.user);
                binding.password.setPassword(remoteDatabase.password);
                binding.utcOffsetHours.setText(String.valueOf(remoteDatabase.getUTCOffsetHours()));
                binding.utcOffsetMinutes.setText(String.valueOf(remoteDatabase.getUTCOffsetMinutes()));

                break;
            }
            case 1:
            {
                RemoteDatabase remoteDatabase = RemoteDatabase.getPF();
                binding.url.setText(remoteDatabase.url);
                binding.port.setText(String.valueOf(remoteDatabase.port));
                binding.name.setText(remoteDatabase.name);
                binding.user.setText(remoteDatabase.user);
                binding.password.setPassword(remoteDatabase.password);
                binding.utcOffsetHours.setText(String.valueOf(remoteDatabase.getUTCOffsetHours()));
                binding.utcOffsetMinutes.setText(String.valueOf(remoteDatabase.getUTCOffsetMinutes()));

                break;
            }
            case 2:
            {
                RemoteDatabase remoteDatabase = RemoteDatabase.getSP();
                binding.url.setText(remoteDatabase.url);
                binding.port.setText(String.valueOf(remoteDatabase.port));
                binding.name.setText(remoteDatabase.name);
                binding.user.setText(remoteDatabase.user);
                binding.password.setPassword(remoteDatabase.password);
                binding.utcOffsetHours.setText(String.valueOf(remoteDatabase.getUTCOffsetHours()));
                binding.utcOffsetMinutes.setText(String.valueOf(remoteDatabase.getUTCOffsetMinutes()));

                break;
            }
            case android.R.id.home:
            {
                onBackPressed();
                break;
            }
        }

        return true;
    }

    /**
     * Integer.parseInt does not trim, so both "" and " 3306" throw and yield port 0 instead of an
     * error.
     */
    private int getPortNumber()
    {
        try
        {
            return Integer.parseInt(binding.port.getText().toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Clamps the value to 0..24 and writes it back into the field, so calling this changes the
     * form. For example, "30" becomes 24, "-3" becomes 0, and "abc" becomes 0.
     */
    public int getUtcOffsetHours()
    {
        int hours = 0;

        try
        {
            int temp = Integer.parseInt(binding.utcOffsetHours.getText().toString());
            if (temp < 0)
                hours = 0;
            else if (temp > 24)
                hours = 24;
            else
                hours = temp;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        binding.utcOffsetHours.setText(String.valueOf(hours));
        return hours;
    }

    /**
     * Same clamping and write-back as the hours field, with a range of 0..60. For example, "75"
     * becomes 60 and an empty field becomes 0.
     */
    public int getUtcOffsetMinutes()
    {
        int minutes = 0;

        try
        {
            int temp = Integer.parseInt(binding.utcOffsetMinutes.getText().toString());
            if (temp < 0)
                minutes = 0;
            else if (temp > 60)
                minutes = 60;
            else
                minutes = temp;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        binding.utcOffsetMinutes.setText(String.valueOf(minutes));
        return minutes;
    }

    /**
     * The offset is computed in milliseconds with int arithmetic before widening to long. The
     * largest value, 24 hours and 60 minutes, is 86,400,000 + 3,600,000, which still fits in an
     * int. For 5 hours 30 minutes the result is 18,000,000 + 1,800,000 = 19,800,000.
     */
    public long getUtcOffset()
    {
        return getUtcOffsetHours() * 60 * 60 * 1000 + getUtcOffsetMinutes() * 60 * 1000;
    }

    /**
     * Uses the same parsing rule as getPortNumber: empty or non-numeric text gives 0.
     */
    private int getSSHPortNumber()
    {
        try
        {
            return Integer.parseInt(binding.sshPort.getText().toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns a new object on every call. Of the text fields, only the password is trimmed here.
     * Through getUtcOffset it also rewrites the offset fields, so it must run on the UI thread.
     */
    public RemoteDatabase getDatabase()
    {
        RemoteDatabase database = new RemoteDatabase();
        database.id = databaseId;
        database.alias = binding.alias.getText().toString();
        database.url = binding.url.getText().toString();
        database.port = getPortNumber();
        database.name = binding.name.getText().toString();
        database.user = binding.user.getText().toString();
        database.password = binding.password.getPassword().trim();
        database.utcOffset = getUtcOffset();
        database.useSSH = binding.useSSH.isChecked();
        database.sshHost = binding.sshHost.getText().toString();
        database.sshPort = getSSHPortNumber();
        database.sshUser = binding.sshUser.getText().toString();
        database.sshPassword = binding.sshPassword.getText().toString();

        return database;
    }

    /**
     * The dialog is not cancelable and the task is not kept in testConnectionFuture, so a save
     * test runs until the connection attempt returns or fails.
     */
    private void createDatabaseConnection()
    {
        progressDialog.show(R.string.Testing_connection);
        progressDialog.setCancelable(false);

        final RemoteDatabase database = getDatabase();
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // If the connection fails, the catch below only shows an error, and nothing is
                    // saved.
                    database.connect().close();

                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            progressDialog.dismiss();
                            // The dialog is dismissed first, so that if saving fails only the
                            // error toast remains.
                            createDatabaseConnectionContinue();
                        }
                    });
                }
                catch (Throwable t)
                {
                    t.printStackTrace();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(CreateRemoteDatabaseActivity.this, getString(R.string.Connection_error) + ": " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the RemoteDatabase again from the current form and saves it with
     * RemoteDatabase.create. The returned record's id is handed back to the caller. Any exception
     * shows its message and keeps the screen open so the user can retry.
     */
    private void createDatabaseConnectionContinue()
    {
        try
        {
            RemoteDatabase remoteDatabase = getDatabase();
            remoteDatabase = RemoteDatabase.create(getApplicationContext(), remoteDatabase, true);

            // The message depends on whether onCreate loaded a record, not on anything create()
            // returns.
            if (database != null)
                Toast.makeText(getApplicationContext(), getString(R.string.Successfully_updated), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(), getString(R.string.Successfully_created), Toast.LENGTH_SHORT).show();

            setResult(RESULT_OK, Contract.getResultIntent(remoteDatabase.id));
            finish();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Input is an optional id, where null opens create mode and a value opens edit mode. Output is
     * the saved record's id, or null when the screen closes without saving.
     */
    public static class Contract extends ActivityResultContract<Integer, Integer>
    {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer id)
        {
            Intent intent = new Intent(context, CreateRemoteDatabaseActivity.class);
            if (id != null)
                intent.putExtra("databaseId", id);
            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent)
        {
            // Null means the user left without saving. A successful result without the extra would
            // give 0.
            if (resultCode == RESULT_OK && intent != null)
                return intent.getIntExtra("databaseId", 0);
            else
                return null;
        }

        public static Intent getResultIntent(Integer id)
        {
            Intent intent = new Intent();
            // The cast selects the int overload of putExtra, so the extra is stored as the int
            // that getIntExtra reads.
            if (id != null)
                intent.putExtra("databaseId", (int) id);
            return intent;
        }
    }
}
