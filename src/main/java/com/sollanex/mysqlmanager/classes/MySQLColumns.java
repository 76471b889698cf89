/*
 * Ordered list of columns that rejects a second entry with the same table and column name and
 * offers linear lookups by name. addConstraints copies check clauses onto the columns they are
 * named after and switches json_valid-checked columns to JSON.
 */
package com.sollanex.mysqlmanager.classes;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class MySQLColumns extends ArrayList<MySQLColumn> {

    public MySQLColumns(){}

    /**
     * Consumes the rest of the cursor, one column per row.
     */
    public MySQLColumns(ResultSet resultSet) throws SQLException {
        while(resultSet.next()){
            add(new MySQLColumn(resultSet));
        }
    }

    /**
     * ArrayList.addAll, like the Collection constructor, copies without calling add, so duplicates
     * in the source are kept.
     */
    public MySQLColumns(MySQLColumn[] collection){
        super();
        this.addAll(Arrays.asList(collection));
    }

    public MySQLColumns(Collection<? extends MySQLColumn> collection) {
        super(collection);
    }


    /**
     * Table and column names are compared exactly and case-sensitively, unlike equals. A duplicate
     * returns false and the first entry stays.
     */
    @Override
    public boolean add(MySQLColumn e) {
        for(MySQLColumn c : this){
            if(c.tableName.equals(e.tableName)){
                if(e.name.equals(c.name)){
                    return false;
                }
            }
        }

        return super.add(e);
    }

    public void addConstraints(MySQLCheckConstraints checkConstraints){
        for(MySQLCheckConstraint cc : checkConstraints){
            // The constraint name is looked up as a column name within the constraint's table.
            MySQLColumn col = get(cc.tableName, cc.constraintName);
            if(col != null){
                col.constraintCheckClause = cc.checkClause;
                if(col.isJSONValidated()){
                    col.type.dataType = MySQLDataType.JSON;
                }
            }
        }
    }


    public MySQLColumn get(String columnName){
        for(int i = 0; i < size(); i++){
            MySQLColumn cd = get(i);

            if(cd.name.equals(columnName)){
                return cd;
            }
        }

        return null;
    }


    public MySQLColumn get(String tableName, String columnName){
        for(int i = 0; i < size(); i++){
            MySQLColumn cd = get(i);

            if(cd.tableName.equals(tableName) && cd.name.equals(columnName)){
                return cd;
            }
        }

        return null;
    }


    /**
     * Returns the first matching column in list order, or null.
     */
    public MySQLColumn getPrimaryOrUniqueColumn(String table){
        for(MySQLColumn column : this){
            if(column.tableName.equals(table) && column.isPrimaryOrUnique()){
                return column;
            }
        }

        return null;
    }


}
