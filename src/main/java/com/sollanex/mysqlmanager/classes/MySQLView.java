/*
 * Holds one view's metadata and converts it between a JDBC row, a JSON object and readable text.
 * Both constructors match the same lowercase keys that toJSON writes, so a view read from the
 * database can be stored as JSON and rebuilt. Missing or failing columns and keys leave a field at
 * its default, an empty string for all fields except securityType, which stays null. Unlike the
 * trigger row reader, column values are stored exactly as getString returns them.
 */
package com.sollanex.mysqlmanager.classes;

import com.sollanex.classes.Jsonable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MySQLView implements Jsonable
{
    public String catalog = "";
    public String schema = "";
    public String name = "";
    public String definition = "";
    public String checkOption = "";
    public String isUpdatable = "";
    public String definer = "";
    /**
     * Null until a security_type column or key is parsed by MySQLSecurity.get; toJSON omits the
     * key while it is null.
     */
    public MySQLSecurity securityType = null;
    public String characterSetClient = "";
    public String collationConnection = "";

    /**
     * Leaves every field at its default, for callers that fill the public fields themselves.
     */
    public MySQLView() { }

    /**
     * Reads the current row column by column; names are lowercased before matching, unknown
     * columns are skipped, and an error on one column is printed and skips only that column.
     */
    public MySQLView(ResultSet view) throws SQLException
    {
        int thisColumnCount = view.getMetaData().getColumnCount();

        for (int i = 1; i <= thisColumnCount; i++)
        {
            try
            {
                String name = view.getMetaData().getColumnName(i).toLowerCase(Locale.ROOT);
                // Stored as getString returns it, which is null for an SQL NULL, so these string
                // fields can end up null.
                String value = view.getString(i);

                if (name.trim().toLowerCase().equals("table_catalog"))
                    catalog = value;
                else if (name.trim().toLowerCase().equals("table_schema"))
                    schema = value;
                else if (name.trim().toLowerCase().equals("table_name"))
                    this.name = value;
                else if (name.trim().toLowerCase().equals("view_definition"))
                    definition = value;
                else if (name.trim().toLowerCase().equals("check_option"))
                    checkOption = value;
                else if (name.trim().toLowerCase().equals("is_updatable"))
                    isUpdatable = value;
                else if (name.trim().toLowerCase().equals("definer"))
                    definer = value;
                else if (name.trim().toLowerCase().equals("security_type"))
                    securityType = MySQLSecurity.get(value);
                else if (name.trim().toLowerCase().equals("character_set_client"))
                    characterSetClient = value;
                else if (name.trim().toLowerCase().equals("collation_connection"))
                    collationConnection = value;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Mirror of toJSON: each key is read in its own try block, so a missing key leaves that field
     * at its default and reading goes on with the next key.
     */
    public MySQLView(JSONObject jsonView)
    {
        try
        {
            catalog = jsonView.getString("table_catalog");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            schema = jsonView.getString("table_schema");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            name = jsonView.getString("table_name");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            definition = jsonView.getString("view_definition");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            checkOption = jsonView.getString("check_option");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            isUpdatable = jsonView.getString("is_updatable");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            definer = jsonView.getString("definer");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            // If security_type is absent the field stays null; otherwise whatever
            // MySQLSecurity.get returns is stored.
            securityType = MySQLSecurity.get(jsonView.getString("security_type"));
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            characterSetClient = jsonView.getString("character_set_client");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            collationConnection = jsonView.getString("collation_connection");
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Writes each field under the key the constructors read; securityType is written by constant
     * name and only when it is set.
     */
    @Override
    public JSONObject toJSON()
    {
        JSONObject jsonView = new JSONObject();

        try
        {
            jsonView.put("table_catalog", catalog);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonView.put("table_schema", schema);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonView.put("table_name", name);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonView.put("view_definition", definition);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonView.put("check_option", checkOption);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonView.put("is_updatable", isUpdatable);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonView.put("definer", definer);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            if (securityType != null)
                jsonView.put("security_type", securityType.name());
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonView.put("character_set_client", characterSetClient);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        try
        {
            jsonView.put("collation_connection", collationConnection);
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

        return jsonView;
    }

    /**
     * Debug text listing every field; securityType prints through its own toString and shows as
     * null when unset.
     */
    @Override
    public String toString()
    {
        return "MySQLView{" +
                "catalog='" + catalog + '\'' +
                ", schema='" + schema + '\'' +
                ", name='" + name + '\'' +
                ", definition='" + definition + '\'' +
                ", checkOption='" + checkOption + '\'' +
                ", isUpdatable='" + isUpdatable + '\'' +
                ", definer='" + definer + '\'' +
                ", securityType=" + securityType +
                ", characterSetClient='" + characterSetClient + '\'' +
                ", collationConnection='" + collationConnection + '\'' +
                '}';
    }
}
