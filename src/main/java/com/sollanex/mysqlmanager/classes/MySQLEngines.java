/*
 * List of database engines with helpers that pick the first default-flagged engine or filter down
 * to the supported ones.
 */
package com.sollanex.mysqlmanager.classes;

import java.util.ArrayList;

public class MySQLEngines extends ArrayList<MySQLEngine> {


    /**
     * Scans in list order and returns the first engine whose isDefault() is true, or null when
     * none is, including on an empty list.
     */
    public MySQLEngine getDefault(){

        for(MySQLEngine engine : this){
            if(engine.isDefault()){
                return engine;
            }
        }

        return null;
    }

    /**
     * Returns a new list and leaves the receiver unchanged.
     */
    public MySQLEngines getSupported(){
        MySQLEngines supported = new MySQLEngines();

        for (MySQLEngine engine : this){
            if(engine.isSupported()){
                supported.add(engine);
            }
        }

        return supported;
    }
}
