package com.sollanex.mysqlmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.Nullable;

import com.sollanex.dialog.ProgressDialog;
import com.sollanex.helper.Intents;
import com.sollanex.layout.InfoRow;
import com.sollanex.mysqlmanager.classes.DatabaseCharacterSetsCollations;
import com.sollanex.mysqlmanager.classes.MySQL;
import com.sollanex.mysqlmanager.classes.MySQLColumnType;
import com.sollanex.mysqlmanager.classes.MySQLDataType;
import com.sollanex.mysqlmanager.classes.MySQLParameter;
import com.sollanex.mysqlmanager.classes.MySQLRoutine;
import com.sollanex.mysqlmanager.classes.RemoteDatabase;
import com.sollanex.mysqlmanager.databinding.ActivityCreateRoutineBinding;
import com.sollanex.mysqlmanager.dialog.MySQLParameterCreateDialog;
import com.sollanex.mysqlmanager.layout.MySQLDataTypePickerRow;
import com.sollanex.mysqlmanager.layout.MySQLParameterRow;
import com.sollanex.mysqlmanager.runnable.CreateRoutineRunnable;
import com.sollanex.mysqlmanager.runnable.GetRoutineRunnable;
import com.sollanex.mysqlmanager.runnable.QueryRunnable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Future;

/**
 * Creates a stored function or procedure, or replaces one when the input names an existing
 * routine. Returns the routine through {@link Contract}.
 */
public class CreateRoutineActivity extends BaseActivity {
    private ActivityCreateRoutineBinding binding;

    public Input input = new Input();
    public RemoteDatabase database;
    /**
     * Starts with the empty "none" entry, as MySQLParameterCreateDialog expects.
     */
    private final ArrayList<String> characterSetNames = new ArrayList<>();

    private ProgressDialog progressDialog;

    private Future<?> getCharacterSetsCollationsFuture;
    private Future<?> getRoutineFuture;
    private Future<?> createRoutineFuture;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCreateRoutineBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        progressDialog = new ProgressDialog(this);
        binding.progressScreen.setInfoText(getString(R.string.Downloading_data));
        binding.irDefinition.setVisibility(View.GONE);

        // The items are written into the statement as they are.
        binding.returnAttribute.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item,
                Arrays.asList("", "UNSIGNED", "ZEROFILL", "UNSIGNED ZEROFILL")));
        binding.dataAccess.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_item,
                Arrays.asList("CONTAINS SQL", "NO SQL", "READS SQL DATA", "MODIFIES SQL DATA")));

        binding.type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typeSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing
            }
        });
        binding.dataTypeRow.setOnDataTypeSelectedListener(new MySQLDataTypePickerRow.OnDataTypeSelectedListener() {
            @Override
            public void dataTypeSelected(MySQLDataType dataType) {
                binding.returnAttributeBlock.setVisibility(dataType != null && dataType.hasAttribute() ? View.VISIBLE : View.GONE);
                binding.returnCharacterSetBlock.setVisibility(dataType != null && dataType.hasCollation() ? View.VISIBLE : View.GONE);
            }
        });
        binding.dataTypeRow.setDataType(null);
        binding.addParameter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editParameter(null);
            }
        });
        binding.create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRoutine();
            }
        });

        input = new Input(getIntent());
        database = RemoteDatabase.get(getApplicationContext(), input.databaseId);
        if (database == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.Database_not_found), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(input.name);
        }

        // Character sets first; an existing routine is read only after them, so its parameters
        // and return type find their character set in the lists.
        getCharacterSetsCollationsFuture = executor.submit(QueryRunnable.getCharacterSetsCollations(database,
                new QueryRunnable.ExecutionListener<DatabaseCharacterSetsCollations>() {
                    @Override
                    public void querySuccessful(DatabaseCharacterSetsCollations result, long executionTime) {
                        characterSetNames.add("");
                        characterSetNames.addAll(result.getMap().keySet());
                        binding.returnCharacterSet.setAdapter(new ArrayAdapter<>(CreateRoutineActivity.this, R.layout.spinner_item, characterSetNames));
                        if (input.name == null || input.name.isEmpty()) {
                            binding.progressScreen.hide();
                        } else {
                            getRoutine();
                        }
                    }

                    @Override
                    public void executionSuccessful(int id) {
                        // Nothing
                    }

                    @Override
                    public Context executionError(Exception e, String msg) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                        return null;
                    }
                }));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (getCharacterSetsCollationsFuture != null) {
            getCharacterSetsCollationsFuture.cancel(true);
        }
        if (getRoutineFuture != null) {
            getRoutineFuture.cancel(true);
        }
        if (createRoutineFuture != null) {
            createRoutineFuture.cancel(true);
        }
    }

    private void getRoutine() {
        getRoutineFuture = executor.submit(new GetRoutineRunnable(database, input.type, input.name, true, new GetRoutineRunnable.OnRoutineReceivedListener() {
            @Override
            public void routineReceived(MySQLRoutine routine) {
                if (routine == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Routine_not_found), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                setRoutine(routine);
                binding.progressScreen.hide();
            }

            @Override
            public Context executionError(Exception e, String query) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
                return null;
            }
        }));
    }

    private void setRoutine(MySQLRoutine routine) {
        binding.name.setText(routine.name);
        binding.definer.setDefiner(routine.definer);
        binding.type.setSelectedType(routine.type);
        for (MySQLParameter parameter : routine.parameters) {
            // Position 0 is a function's return value, not a parameter.
            if (parameter.ordinalPosition > 0) {
                addParameterRow(parameter);
            }
        }

        if (routine.type == MySQLRoutine.Type.FUNCTION) {
            MySQLColumnType returnType = routine.getColumnType();
            // The data type first, because choosing ENUM or SET clears the definition.
            binding.dataTypeRow.setDataType(returnType.dataType);
            binding.dataTypeRow.setDefinition(returnType.definition);
            binding.returnAttribute.setSelection((returnType.unsigned ? 1 : 0) + (returnType.zerofill ? 2 : 0));
            MySQLParameter returnParameter = routine.getReturnParameter();
            if (returnParameter != null && characterSetNames.contains(returnParameter.characterSetName)) {
                binding.returnCharacterSet.setSelection(characterSetNames.indexOf(returnParameter.characterSetName));
            }
        }

        binding.isDeterministic.setChecked(routine.deterministic);
        binding.security.setSelectedSecurity(routine.securityType);
        if (routine.definition == null) {
            binding.irDefinition.setVisibility(View.VISIBLE);
            binding.irDefinition.set(InfoRow.Type.WARN, getString(R.string.Failed_to_retrieve_definition) + ". " + getString(R.string.Missing_permissions));
        } else {
            binding.definition.setText(routine.definition);
        }
        binding.comment.setText(routine.comment);
    }

    private void typeSelected() {
        MySQLRoutine.Type type = binding.type.getSelectedType();
        binding.returnDataTypeCont.setVisibility(type == MySQLRoutine.Type.FUNCTION ? View.VISIBLE : View.GONE);
        // Parameter modes show for procedures only.
        for (int i = 0; i < binding.parameters.getChildCount(); i++) {
            MySQLParameterRow row = (MySQLParameterRow) binding.parameters.getChildAt(i);
            row.getParameter().routineType = type;
            row.redraw();
        }
    }

    private void addParameterRow(MySQLParameter parameter) {
        parameter.routineType = binding.type.getSelectedType();
        final MySQLParameterRow row = new MySQLParameterRow(this);
        row.setParameter(parameter);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editParameter(row);
            }
        });
        binding.parameters.addView(row);
    }

    /**
     * A null row adds a new parameter.
     */
    private void editParameter(final MySQLParameterRow row) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < binding.parameters.getChildCount(); i++) {
            if (binding.parameters.getChildAt(i) != row) {
                names.add(((MySQLParameterRow) binding.parameters.getChildAt(i)).getParameter().name);
            }
        }

        new MySQLParameterCreateDialog(this, binding.type.getSelectedType(), row == null ? null : row.getParameter(), characterSetNames, names, new MySQLParameterCreateDialog.InteractionListener() {
            @Override
            public void canceled() {
                // Nothing
            }

            @Override
            public void continued(MySQLParameter parameter) {
                if (row == null) {
                    addParameterRow(parameter);
                } else {
                    row.redraw();
                }
            }
        }).show();
    }

    /**
     * MySQLColumnType.getName writes ENUM and SET values without quotes.
     */
    private static String getTypeStatement(MySQLColumnType type) {
        if (type.dataType == MySQLDataType.ENUM || type.dataType == MySQLDataType.SET) {
            return type.dataType.name() + "(" + type.getEnumSetValuesStatement() + ")";
        }
        return type.getName();
    }

    private String getStatement(MySQLRoutine.Type type, String name) {
        StringBuilder sql = new StringBuilder("CREATE ");
        if (binding.definer.hasDefiner()) {
            sql.append("DEFINER=").append(binding.definer.getDefiner()).append(" ");
        }
        sql.append(type.name()).append(" `").append(name.replace("`", "``")).append("`(");
        for (int i = 0; i < binding.parameters.getChildCount(); i++) {
            MySQLParameter parameter = ((MySQLParameterRow) binding.parameters.getChildAt(i)).getParameter();
            MySQLColumnType parameterType = parameter.getColumnType();
            if (i > 0) {
                sql.append(", ");
            }
            if (type == MySQLRoutine.Type.PROCEDURE) {
                sql.append(parameter.mode.name()).append(" ");
            }
            sql.append("`").append(parameter.name.replace("`", "``")).append("` ").append(getTypeStatement(parameterType));
            if (parameterType.dataType.hasCollation() && parameter.characterSetName != null && parameter.characterSetName.length() > 0) {
                sql.append(" CHARSET ").append(parameter.characterSetName);
            }
        }
        sql.append(")");

        if (type == MySQLRoutine.Type.FUNCTION) {
            MySQLColumnType returnType = binding.dataTypeRow.getColumnType();
            sql.append(" RETURNS ").append(getTypeStatement(returnType));
            String attribute = (String) binding.returnAttribute.getSelectedItem();
            if (returnType.dataType.hasAttribute() && attribute.length() > 0) {
                sql.append(" ").append(attribute);
            }
            String characterSet = (String) binding.returnCharacterSet.getSelectedItem();
            if (returnType.dataType.hasCollation() && characterSet != null && characterSet.length() > 0) {
                sql.append(" CHARSET ").append(characterSet);
            }
        }

        String comment = binding.comment.getText().toString();
        if (comment.length() > 0) {
            sql.append(" COMMENT ").append(MySQL.getQueryValue(null, comment));
        }
        sql.append(binding.isDeterministic.isChecked() ? " DETERMINISTIC " : " NOT DETERMINISTIC ");
        sql.append(binding.dataAccess.getSelectedItem());
        sql.append(" SQL SECURITY ").append(binding.security.getSelectedSecurity().name());
        sql.append(" ").append(binding.definition.getText().toString());
        return sql.toString();
    }

    private void createRoutine() {
        MySQLRoutine.Type type = binding.type.getSelectedType();
        String name = binding.name.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.Missing_name), Toast.LENGTH_SHORT).show();
            return;
        }
        if (type == MySQLRoutine.Type.FUNCTION && binding.dataTypeRow.getDataType() == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.Missing_data_type), Toast.LENGTH_SHORT).show();
            return;
        }
        // The runnable drops the routine before creating it, so an empty body would only lose it.
        if (binding.definition.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.Missing_input_data), Toast.LENGTH_SHORT).show();
            return;
        }

        if (createRoutineFuture != null) {
            createRoutineFuture.cancel(true);
        }
        createRoutineFuture = executor.submit(new CreateRoutineRunnable(database, type, name, getStatement(type, name), new CreateRoutineRunnable.OnRoutineCreatedListener() {
            @Override
            public void routineCreated(MySQLRoutine routine) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(input.name == null || input.name.isEmpty() ? R.string.Successfully_created : R.string.Successfully_updated), Toast.LENGTH_SHORT).show();
                if (routine != null) {
                    setResult(RESULT_OK, Contract.getResultIntent(getApplicationContext(), routine));
                }
                finish();
            }

            @Override
            public Context executionError(Exception e, String query) {
                progressDialog.dismiss();
                return CreateRoutineActivity.this;
            }
        }));
        progressDialog.show(R.string.Processing_request);
    }

    public static class Contract extends ActivityResultContract<Input, MySQLRoutine> {
        @Override
        public Intent createIntent(Context context, Input input) {
            return (input == null ? new Input() : input).getIntent(context);
        }

        @Override
        public MySQLRoutine parseResult(int resultCode, Intent intent) {
            // MySQLRoutine has no String constructor, so the JSON text is read as a JSONObject.
            JSONObject routine = resultCode == Activity.RESULT_OK && intent != null ? Intents.getLongTextResult(intent, JSONObject.class) : null;
            return routine == null ? null : new MySQLRoutine(routine);
        }

        public static Intent getResultIntent(Context context, MySQLRoutine routine) {
            Intent intent = new Intent();
            Intents.setLongTextResult(context, intent, routine.toJSON().toString());
            return intent;
        }
    }

    public static class Input {
        /**
         * A name opens that routine for editing; without one a new routine is created. A null
         * type matches either type.
         */
        public int databaseId = 0;
        public MySQLRoutine.Type type = null;
        public String name = null;

        public Input() {
            // Nothing
        }

        public Input(int databaseId) {
            this.databaseId = databaseId;
        }

        public Input(int databaseId, MySQLRoutine.Type type, String name) {
            this.databaseId = databaseId;
            this.type = type;
            this.name = name;
        }

        public Input(Intent intent) {
            this.databaseId = intent.getIntExtra("databaseId", 0);
            this.type = MySQLRoutine.Type.get(intent.getStringExtra("routineType"));
            this.name = intent.getStringExtra("routineName");
        }

        public Intent getIntent(Context context) {
            Intent i = new Intent(context, CreateRoutineActivity.class);
            i.putExtra("databaseId", databaseId);
            i.putExtra("routineType", type == null ? null : type.name());
            i.putExtra("routineName", name);
            return i;
        }
    }
}
