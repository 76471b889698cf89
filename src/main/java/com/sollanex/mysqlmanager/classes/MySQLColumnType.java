package com.sollanex.mysqlmanager.classes;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Parses a column type string such as "int(10) unsigned zerofill" into a data type, a definition,
 * and unsigned and zerofill flags. The input is trimmed first, and the text outside the parentheses is lowercased.
 */
public class MySQLColumnType {

    private String value = ""; //the value passed into it

    public MySQLDataType dataType   = MySQLDataType.INT;
    public String        definition = "";
    public boolean       unsigned   = false;
    public boolean       zerofill   = false;

    public MySQLColumnType(){

    }

    public MySQLColumnType(String value){
        if(value == null)
            return;

        value = value.trim();
        this.value = value;

        // The text inside the parentheses is kept apart, as written, so only the type name
        // and the attributes are lowercased and searched.
        String inner = "";
        int open = value.indexOf('(');
        if(open >= 0){
            int close = value.lastIndexOf(')');
            if(close < open)
                close = value.length();
            inner = value.substring(open + 1, close);
            value = value.substring(0, open) + "(" + (close < value.length() ? value.substring(close + 1) : "");
        }
        value = value.toLowerCase();

        //varchar(512) or varchar or varchar unsigned or int(30) etc...


        if(value.contains("unsigned")){
            unsigned = true;
            value = value.replace("unsigned", "");
        }

        if(value.contains("zerofill")){
            zerofill = true;
            value = value.replace("zerofill", "");
        }

        if(value.contains("(")) {
            dataType = MySQLDataType.get(value.substring(0, value.indexOf('(')).trim().toUpperCase(), this.dataType);
            definition = inner.trim();

            // For ENUM and SET, each comma-separated part is trimmed, passed through
            // MySQL.removeSingleQuotesFromValue, and rejoined with plain commas.
            if (dataType == MySQLDataType.ENUM || dataType == MySQLDataType.SET) {

                StringBuilder newDef = new StringBuilder();

                String[] parts = definition.split(",");
                for (String p : parts) {
                    p = MySQL.removeSingleQuotesFromValue(p.trim());

                    if (newDef.length() > 0)
                        newDef.append(",");
                    newDef.append(p);
                }

                definition = newDef.toString();
            }
        }else{
            dataType = MySQLDataType.get(value.trim().toUpperCase(), this.dataType);
        }



    }



    public ArrayList<String> getEnumSetValues(){
        String[] parts = definition.split(",");
        return new ArrayList<>(Arrays.asList(parts));
    }

    /**
     * Quotes and escapes each stored value again. For example, definition a,b gives 'a','b'.
     */
    public String getEnumSetValuesStatement(){
        StringBuilder newDef = new StringBuilder();

        String[] parts = definition.split(",");
        for(String p : parts){
            if(newDef.length() > 0)
                newDef.append(",");
            newDef.append("'");
            newDef.append(escapeStringLiteral(p));
            newDef.append("'");
        }

        return newDef.toString();
    }

    private static String escapeStringLiteral(String s){
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "''");
    }



    public String getName(){

        // This clears unsigned and zerofill on the object itself when the type takes no attribute,
        // so later reads also see them as false.
        if(dataType.hasAttribute() == false) {
            this.unsigned = false;
            this.zerofill = false;
        }

        String s = this.dataType.name().trim().toLowerCase();


        if(this.definition.trim().length() > 0){
            s += "(" + this.definition + ")";
        }


        if(unsigned)
            s += " unsigned";

        if(zerofill)
            s += " zerofill";

        return s;
    }

    @Override
    public String toString() {
        return getName();
    }
}
