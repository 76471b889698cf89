/*
 * Holds one trigger's metadata as plain public fields and moves it between a JDBC row, a JSON
 * object, and back to JSON through toJSON. The JSON keys written by toJSON are the same lowercase
 * column names both constructors look for, so a row read from the database can be saved as JSON
 * and rebuilt later. Each field starts with a default, and a column or key that is absent, unknown
 * or fails to read leaves that default in place instead of aborting construction. The two nested
 * enums parse the event and timing text, falling back to a caller-supplied value when the text
 * does not match.
 */
package com.sollanex.mysqlmanager.classes;

import com.sollanex.classes.Jsonable;
import com.sollanex.mysqlmanager.MainActivity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MySQLTrigger implements Jsonable
{
    /**
     * Row event a trigger fires on; toJSON stores the constant's name() and get parses it back, so
     * the constant names double as the stored text.
     */
    public enum EventManipulation
    {
        INSERT,
        UPDATE,
        DELETE;

        /**
         * Returns defaultValue when get(value) finds no match, including for null; both
         * constructors pass the field's current value, so an unknown event keeps INSERT or
         * whatever was set earlier.
         */
        public static EventManipulation get(String value, EventManipulation defaultValue)
        {
            EventManipulation result = get(value);

            if (result != null)
            {
                return result;
            }
            else
            {
                return defaultValue;
            }
        }

        /**
         * Trims and uppercases before comparing to each constant's name(), so " update " yields
         * UPDATE while "TRUNCATE" or null yields null.
         */
        public static EventManipulation get(String value)
        {
            if (value != null)
            {
                value = value.trim().toUpperCase();

                for (EventManipulation eventManipulation : values())
                {
                    if (eventManipulation.name().equals(value))
                    {
                        return eventManipulation;
                    }
                }
            }

            return null;
        }
    }
    /**
     * Firing time of a trigger, parsed and stored the same way as EventManipulation.
     */
    public enum Timing
    {
        BEFORE,
        AFTER;

        /**
         * Falls back to defaultValue on no match or null; callers pass actionTiming itself, so an
         * unrecognised timing leaves BEFORE.
         */
        public static Timing get(String value, Timing defaultValue)
        {
            Timing result = get(value);

            if (result != null)
            {
                return result;
            }
            else
            {
                return defaultValue;
            }
        }

        /**
         * Same rule as EventManipulation.get: " after " matches AFTER, anything else gives null.
         */
        public static Timing get(String value)
        {
            if (value != null)
            {
                value = value.trim().toUpperCase();

                for (Timing timing : values())
                {
                    if (timing.name().equals(value))
                    {
                        return timing;
                    }
                }
            }

            return null;
        }
    }

    /**
     * The constructors never set the enum fields to null, because each enum assignment falls back
     * to the field's previous value; toJSON relies on this when it calls name() on them.
     */
    public String catalog = "";
    public String schema = "";
    public String name = "";
    public EventManipulation eventManipulation = EventManipulation.INSERT;
    public String eventObjectCatalog = "";
    public String eventObjectSchema = "";
    public String eventObjectTable = "";
    /**
     * Read with getLong in both constructors and written as a number by toJSON, not as text.
     */
    public long actionOrder = 0;
    public String actionCondition = "";
    public String actionStatement = "";
    public String actionOrientation = "";
    public Timing actionTiming = Timing.BEFORE;
    public String actionReferenceOldTable = "";
    public String actionReferenceNewTable = "";
    public String actionReferenceOldRow = "";
    public String actionReferenceNewRow = "";
    /**
     * Creation time kept as raw text; getCreated parses it on demand.
     */
    public String created = "";
    public String definer = "";

    /**
     * Reads only the current row, so the caller must have positioned the cursor first; only the
     * column-count lookup before the loop can throw SQLException out of the constructor, since
     * errors on single columns are caught inside the loop.
     */
    public MySQLTrigger(ResultSet constraint) throws SQLException
    {
        int thisColumnCount = constraint.getMetaData().getColumnCount();

        // JDBC columns are numbered from 1, hence the inclusive bound: a row of 20 columns is read
        // as indices 1 to 20.
        for (int i = 1; i <= thisColumnCount; i++)
        {
            try
            {
                // Lowercasing lets uppercase labels such as TRIGGER_NAME match the lowercase names
                // compared below.
                String name = constraint.getMetaData().getColumnName(i).toLowerCase(Locale.ROOT);
                // Every string value passes through MySQL.removeSingleQuotesFromValue before it is
                // stored; action_order is the one column read without it.
                String value = MySQL.removeSingleQuotesFromValue(constraint.getString(i));

                // Columns not named in this chain are ignored, so extra columns in the query are
                // harmless and missing ones keep the field defaults; event_manipulation and
                // action_timing go through the enum parsers with the current value as fallback.
                if (name.trim().toLowerCase().equals("trigger_catalog"))
                    catalog = value;
                else if (name.trim().toLowerCase().equals("trigger_schema"))
                    schema = value;
                else if (name.trim().toLowerCase().equals("trigger_name"))
                    this.name = value;
                else if (name.trim().toLowerCase().equals("event_manipulation"))
                    eventManipulation = EventManipulation.get(value, eventManipulation);
                else if (name.trim().toLowerCase().equals("event_object_catalog"))
                    eventObjectCatalog = value;
                else if (name.trim().toLowerCase().equals("event_object_schema"))
                    eventObjectSchema = value;
                else if (name.trim().toLowerCase().equals("event_object_table"))
                    eventObjectTable = value;
                else if (name.trim().toLowerCase().equals("action_order"))
                    actionOrder = constraint.getLong(i);
                else if (name.trim().toLowerCase().equals("action_condition"))
                    actionCondition = value;
                else if (name.trim().toLowerCase().equals("action_statement"))
                    actionStatement = value;
                else if (name.trim().toLowerCase().equals("action_orientation"))
                    actionOrientation = value;
                else if (name.trim().toLowerCase().equals("action_timing"))
                    actionTiming = Timing.get(value, actionTiming);
                else if (name.trim().toLowerCase().equals("action_reference_old_table"))
                    actionReferenceOldTable = value;
                else if (name.trim().toLowerCase().equals("action_reference_new_table"))
                    actionReferenceNewTable = value;
                else if (name.trim().toLowerCase().equals("action_reference_old_row"))
                    actionReferenceOldRow = value;
                else if (name.trim().toLowerCase().equals("action_reference_new_row"))
                    actionReferenceNewRow = value;
                else if (name.trim().toLowerCase().equals("created"))
                    created = value;
                else if (name.trim().toLowerCase().equals("definer"))
                    definer = value;
            }
            catch (Exception ex)
            {
                // An error on one column is only printed, so the loop goes on with the next column
                // and that field keeps its earlier value.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the keys toJSON writes; each key has its own try block because org.json's getString
     * and getLong throw JSONException when a key is missing, and one absent key must not skip the
     * keys after it.
     */
    public MySQLTrigger(JSONObject jsonConstraint)
    {
        try
        {
            catalog = jsonConstraint.getString("trigger_catalog");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            schema = jsonConstraint.getString("trigger_schema");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            this.name = jsonConstraint.getString("trigger_name");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            // An unknown or missing event text keeps the current value, INSERT, through the
            // two-argument get.
            eventManipulation = EventManipulation.get(jsonConstraint.getString("event_manipulation"), eventManipulation);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            eventObjectCatalog = jsonConstraint.getString("event_object_catalog");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            eventObjectSchema = jsonConstraint.getString("event_object_schema");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            eventObjectTable = jsonConstraint.getString("event_object_table");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            actionOrder = jsonConstraint.getLong("action_order");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            actionCondition = jsonConstraint.getString("action_condition");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            actionStatement = jsonConstraint.getString("action_statement");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            actionOrientation = jsonConstraint.getString("action_orientation");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            // As with event_manipulation, a missing or unknown timing leaves BEFORE.
            actionTiming = Timing.get(jsonConstraint.getString("action_timing"), actionTiming);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            actionReferenceOldTable = jsonConstraint.getString("action_reference_old_table");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            actionReferenceNewTable = jsonConstraint.getString("action_reference_new_table");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            actionReferenceOldRow = jsonConstraint.getString("action_reference_old_row");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            actionReferenceNewRow = jsonConstraint.getString("action_reference_new_row");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            created = jsonConstraint.getString("created");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            definer = jsonConstraint.getString("definer");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Parses created with MainActivity.sdfISOFull and wraps the Date in a Calendar from
     * Calendar.getInstance, so it uses the default time zone; returns null when created is null,
     * the text does not parse, or parse gives null.
     */
    public Calendar getCreated()
    {
        if (created != null)
        {
            try
            {
                Date date = MainActivity.sdfISOFull.parse(created);

                if (date != null)
                {
                    Calendar result = Calendar.getInstance();
                    result.setTime(date);

                    return result;
                }
            }
            catch (ParseException e)
            {
                // A ParseException is printed and the method falls through to return null instead
                // of throwing.
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Writes each field under the key the constructors read, with enums as their constant names,
     * so the JSON constructor can read the result back; each put is wrapped on its own, so a
     * failed put drops only that key.
     */
    @Override
    public JSONObject toJSON()
    {
        JSONObject jsonConstraint = new JSONObject();

        try
        {
            jsonConstraint.put("trigger_catalog", catalog);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("trigger_schema", schema);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("trigger_name", name);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("event_manipulation", eventManipulation.name());
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("event_object_catalog", eventObjectCatalog);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("event_object_schema", eventObjectSchema);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("event_object_table", eventObjectTable);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            // Stored as a number, matching the getLong read in the JSON constructor.
            jsonConstraint.put("action_order", actionOrder);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("action_condition", actionCondition);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("action_statement", actionStatement);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("action_orientation", actionOrientation);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("action_timing", actionTiming.name());
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("action_reference_old_table", actionReferenceOldTable);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("action_reference_new_table", actionReferenceNewTable);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("action_reference_old_row", actionReferenceOldRow);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("action_reference_new_row", actionReferenceNewRow);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("created", created);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonConstraint.put("definer", definer);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        return jsonConstraint;
    }
}
